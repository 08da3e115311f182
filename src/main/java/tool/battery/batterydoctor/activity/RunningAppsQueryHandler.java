/*
 * Handles the result of the running-app list query for the clean screen. It copies each row's
 * package name into the activity's runningPackages and asks the activity to refresh its estimate.
 * It hides the apps layout when the list is empty, or when a second, synchronous query of the
 * running URI returns a cursor and killRunningApps is false. Other tokens are ignored.
 */
package tool.battery.batterydoctor.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jp.panda.ilibrary.async.BaseQueryHandler;
import tool.battery.batterydoctor.R;
import tool.battery.batterydoctor.database.AppInfoTable;

final class RunningAppsQueryHandler extends BaseQueryHandler {
  final OptimizeCleanActivity activity;

  public RunningAppsQueryHandler(OptimizeCleanActivity activity, ContentResolver cr) {
    super(cr);
    this.activity = activity;
  }

  @Override
  public void onQueryFinished(int token, Cursor cursor) {
    switch (token) {
      case R.id.token_appinfo_runningapp_list:
        if (cursor != null) {
          // A fresh list replaces the earlier one only when a cursor arrived; with a null cursor
          // nothing is replaced or closed.
          activity.runningPackages = new ArrayList<String>();
          if (cursor.getCount() > 0) {
            // The current row is read before the first moveToNext, so the cursor must already sit
            // on its first row when handed over.
            do {
              activity.runningPackages.add(AppInfoTable.getPackageName(cursor));
            } while (cursor.moveToNext());
            activity.updateEstimate();
            // 実行中アプリを問い合わせる
            final Cursor appCursor =
                activity.getContentResolver().query(AppInfoTable.getRunningUri(), null, null, null,
                    null);
            // The layout is hidden only for a non-null appCursor with killRunningApps false;
            // appCursor is closed right after in either case.
            if (appCursor == null || activity.killRunningApps) {
              // do nothing
            } else {
              final LinearLayout appsLayout =
                  (LinearLayout) activity.findViewById(R.id.llApps);
              appsLayout.setVisibility(View.GONE);
            }
            if (appCursor != null) {
              appCursor.close();
            }
          } else {
            final LinearLayout appsLayout =
                (LinearLayout) activity.findViewById(R.id.llApps);
            appsLayout.setVisibility(View.GONE);
          }
          cursor.close();
        }
        break;
      default:
        break;
    }
  }
}

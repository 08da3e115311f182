/*
 * Creates the list loader for the fragment's current URI and sort setting, and on each load swaps
 * the cursor into the adapter, refreshes both header counts and allocates the selection array once
 * per mode switch.
 */
package tool.battery.batterydoctor.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import tool.battery.batterydoctor.R;
import tool.battery.batterydoctor.database.AppInfoTable;

/**
 * データーベースに App Data が登録された後のデータ読み込み処理
 */
final class AppLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    final AppListFragment fragment;

    public AppLoaderCallbacks(AppListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any setting other than 0, 1 or 2 leaves the sort order as the string "0".
        int sortSetting = fragment.prefs.getInt("per_key_setting_app_sort", 0);
        String sortOrder = "0";
        if (sortSetting == 0) {
            sortOrder = " ORDER BY cpu_time DESC ";
        } else if (sortSetting == 1) {
            sortOrder = " ORDER BY app_name ASC ";
        } else if (sortSetting == 2) {
            sortOrder = " ORDER BY code_memory_size DESC ";
        }
        // contentUri must be set before this runs, which switchMode does before calling
        // initLoader.
        return new android.support.v4.content.CursorLoader(fragment.getActivity(), fragment.contentUri, null, null, null, sortOrder);
    }

    // App List 表示処理
    public final void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (fragment.adapter != null) {
            fragment.adapter.swapCursor(cursor);
            fragment.queryHandler.startQuery(R.id.token_appinfo_running_count, null, AppInfoTable.getRunningUri(),
                    null, null, null, null);
            fragment.queryHandler.startQuery(R.id.token_appinfo_all_count, null, AppInfoTable.getCpuTimeUri(), null,
                    null, null, null);

            // Allocated only while null, so later reloads keep the first cursor's length and the
            // existing checks; switchMode resets it to null.
            if (fragment.selected == null) {
                fragment.selected = new boolean[cursor.getCount()];
            }
        }

    }

    public final void onLoaderReset(Loader<Cursor> loader) {
    }
}

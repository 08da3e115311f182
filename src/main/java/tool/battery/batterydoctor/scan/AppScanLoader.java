/*
 * Background loader that scans launcher-visible apps, skipping system apps and this app itself,
 * and writes one update per kept app to the app-info provider in a single batch. For each kept app
 * it starts a thread to cache the icon. An app is marked running, with its pid and CPU time, when
 * a running process has the same name as its package. Loading starts whenever the loader starts,
 * and the result is always 1.
 */
package tool.battery.batterydoctor.scan;

import android.app.ActivityManager;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;
import android.support.v4.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import tool.battery.batterydoctor.database.AppInfoTable;
import tool.battery.batterydoctor.database.AppInfoValues;
import tool.battery.batterydoctor.util.BatteryTimeEstimator;

/**
 * アプリスキャンを行ってDBへ保存するタスク
 */
public final class AppScanLoader extends AsyncTaskLoader<Integer> {
  Context context = null;

  /**
   * コンストラクタ
   */
  public AppScanLoader(Context context) {
    super(context);
    this.context = context;
  }

  @Override
  public Integer loadInBackground() {
    return scanRunningApps();
  }

  /**
   * ランチャーに表示されるアプリをスキャンしてDBを更新する
   * 
   * @return 常に1
   */
  private Integer scanRunningApps() {
    PackageManager pm = context.getPackageManager();
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_LAUNCHER);
    // ACTION_MAIN with CATEGORY_LAUNCHER matches launcher activities; an app with several of them
    // appears once per activity, giving repeated updates for the same package.
    List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
    ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

    for (int i = 0; i < apps.size(); i++) {
      ResolveInfo info = apps.get(i);
      try {
        ApplicationInfo appInfo = pm.getApplicationInfo(info.activityInfo.packageName, 0);
        // (flags & FLAG_SYSTEM) equals FLAG_SYSTEM only for system apps, which are skipped
        // together with this app's own package.
        if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM
            && !appInfo.packageName.equals(context.getPackageName())) {
          // メモリキャッシュにIconをキャッシュしておく
          new Thread(new IconCacheTask(this, info)).start();
          // DBに参照情報とともにアプリ情報を登録
          String appName = appInfo.loadLabel(pm).toString();
          String pkgName = appInfo.packageName;
          AppInfoValues values = new AppInfoValues();
          values.setAppName(appName);
          values.setPackageName(pkgName);
          // Running starts as false, so an app with no matching process is written as not running.
          values.setRunning(false);
          // Matching needs the process name to equal the package name exactly, so names like
          // "pkg:remote" do not match; when several processes match, the last one's pid and CPU
          // time win.
          for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
            if (process.processName.equals(pkgName)) {
              values.setRunning(true);
              values.setProcessId(process.pid);
              long cpuTime = BatteryTimeEstimator.getProcessCpuTime(process.pid);
              // A CPU time of 0 is not put into the values.
              if (cpuTime != 0) {
                values.setCpuTime(cpuTime);
              }
            }
          }
          // Apps with an empty package or label get no operation; only update operations are
          // built, none inserts.
          if (pkgName.length() > 0 && appName.length() > 0) {
            ops.add(ContentProviderOperation
                .newUpdate(AppInfoTable.getUriForPackageName(appInfo.packageName))
                .withValues(values.getValues())
                .build());
          }
        }
      } catch (PackageManager.NameNotFoundException e) {
        // A package removed between the query and this lookup throws here; it is logged and the
        // loop moves to the next app.
        e.printStackTrace();
      } catch (Exception e) {
        // Any other failure drops just that app; the remaining apps are still processed.
        e.printStackTrace();
      }
    }
    try {
      // All collected updates go to the provider in one applyBatch call, made even when the list
      // is empty; a failure is only logged.
      context.getContentResolver().applyBatch("tool.battery.batterydoctor.database.batteryprovider", ops);
    } catch (RemoteException e) {
      e.printStackTrace();
    } catch (OperationApplicationException e) {
      e.printStackTrace();
    }
    // The result stays 1 however many rows were updated or whether the batch failed.
    return 1;
  }

  @Override
  public void deliverResult(Integer data) {
    super.deliverResult(data);
  }

  @Override
  protected void onStartLoading() {
    try {
      // Each start forces a fresh scan; if the executor rejects the task, the exception is
      // swallowed and no load runs for that start.
      forceLoad();
    } catch (RejectedExecutionException e) {
    }
  }

  @Override
  public void onCanceled(Integer data) {
    // nothing to do
  }

  /**
   * 実装不要
   */
  @Override
  protected void onStopLoading() {
  }

  /**
   * 実装不要
   */
  @Override
  protected void onReset() {
  }
}

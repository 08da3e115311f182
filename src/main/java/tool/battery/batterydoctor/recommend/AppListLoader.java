/*
 * Builds an AppList and passes it to the fragment's callback, on the worker thread that
 * MoreAppsFragment.loadApps starts rather than the UI thread.
 */
package tool.battery.batterydoctor.recommend;

import com.fasteasyapps.marketplace.AppList;

final class AppListLoader implements Runnable {
 
    final MoreAppsFragment mFragment;
 
    AppListLoader(MoreAppsFragment aFragment) {
        mFragment = aFragment;
    }
 
    public final void run() {
 
        AppList appList = new AppList();
        mFragment.onAppListLoaded(appList);
    }
}

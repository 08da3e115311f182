/*
 * Runs AppListFragment.loadPackageSizes on a background thread when the list view is created;
 * prepare does nothing and the result is a constant 0.
 */
package tool.battery.batterydoctor.fragment;

import jp.panda.ilibrary.async.BaseAsyncTask;

/**
 * App List初期表示の際に非同期で走らせるタスク
 */
public final class ScanTask extends BaseAsyncTask {

    final AppListFragment fragment;

    public ScanTask(AppListFragment fragment) {
        super();
        this.fragment = fragment;

    }

    @Override
    protected final void prepare() {
    }

    @Override
    protected final Object runInBackground() {
        this.fragment.loadPackageSizes();
        return Integer.valueOf(0);
    }
}

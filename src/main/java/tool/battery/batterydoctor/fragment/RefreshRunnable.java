package tool.battery.batterydoctor.fragment;

import tool.battery.batterydoctor.scroll.ModeSyncTask;

final class RefreshRunnable implements Runnable {

    final AppListFragment fragment;

    RefreshRunnable(AppListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final void run() {
        if (this.fragment.statusHolder != null) {
            ModeSyncTask holder = this.fragment.statusHolder;
        }
    }
}

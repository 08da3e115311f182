/*
 * Posted by AppListFragment.onResume; when the fragment's nativeAd is set it is read into a local,
 * with no further action.
 */
package tool.battery.batterydoctor.fragment;

import tool.battery.batterydoctor.scroll.NativeAdPlacer;

final class RefreshRunnable implements Runnable {

    final AppListFragment fragment;

    RefreshRunnable(AppListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final void run() {
        if (this.fragment.nativeAd != null) {
            NativeAdPlacer nativeAd = this.fragment.nativeAd;
        }
    }
}

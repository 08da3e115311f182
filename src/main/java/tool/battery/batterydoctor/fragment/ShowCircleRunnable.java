/*
 * Posted with a one-second delay by switchMode when the empty-running panel shows, it makes
 * afterCheckImage visible.
 */
package tool.battery.batterydoctor.fragment;

import android.view.View;

final class ShowCircleRunnable implements Runnable {

    final AppListFragment fragment;

    ShowCircleRunnable(AppListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final void run() {
        this.fragment.afterCheckImage.setVisibility(View.VISIBLE);

    }

}

/*
 * Last step of the optimize screen, posted as a Runnable. It refreshes the time views through
 * updateTimeViews and then reveals the llNoOptimize and llcoreandroidFamily sections.
 */
package tool.battery.batterydoctor.activity;

import android.view.View;

import tool.battery.batterydoctor.R;

final class OptimizeFinishRunnable implements Runnable {
	final OptimizeCleanActivity activity;
	OptimizeFinishRunnable(OptimizeCleanActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {
		activity.updateTimeViews();
		activity.findViewById(R.id.llNoOptimize).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.llcoreandroidFamily).setVisibility(View.VISIBLE);
	}
}

/*
 * Makes a list layout of OptimizeCleanActivity visible and plays the list_slide_in animation on
 * it. It is wrapped as a Runnable so it can be posted to run later.
 */
package tool.battery.batterydoctor.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import tool.battery.batterydoctor.R;

final class ListSlideInRunnable implements Runnable {
	final OptimizeCleanActivity activity;
	final LinearLayout view;
	ListSlideInRunnable(OptimizeCleanActivity activity, LinearLayout view) {
		this.activity = activity;
		this.view = view;
	}
	@Override
	public final void run() {
		// Visibility is set before the animation starts so the layout is drawn while it slides in.
		view.setVisibility(View.VISIBLE);
		Animation slideIn = AnimationUtils.loadAnimation(activity, R.anim.list_slide_in);
		view.startAnimation(slideIn);
	}
}

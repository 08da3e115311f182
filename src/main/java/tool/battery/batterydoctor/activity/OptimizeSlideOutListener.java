/*
 * Second link in the optimize animation chain. When the running-app slide ends, it calls
 * animateAppKill on the activity held by the parent OptimizeSlideAnimListener. Start and repeat
 * events do nothing.
 */
package tool.battery.batterydoctor.activity;

import android.view.animation.Animation;

final class OptimizeSlideOutListener implements Animation.AnimationListener {
	final OptimizeSlideAnimListener parentSlide;
	OptimizeSlideOutListener(OptimizeSlideAnimListener listener) {
		parentSlide = listener;
	}
	@Override
	public final void onAnimationEnd(Animation animation) {
		parentSlide.activity.animateAppKill();
	}
	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
	@Override
	public final void onAnimationStart(Animation animation) {
	}
}

/*
 * Links the optimize animations together. When the first slide ends, it clears the running-app
 * icons. If packages are running, it slides in llAnimLayout and draws the icons; otherwise it goes
 * straight to killAndOptimize. OptimizeSlideOutListener reaches the activity through this
 * listener's field.
 */
package tool.battery.batterydoctor.activity;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import tool.battery.batterydoctor.R;

final class OptimizeSlideAnimListener implements Animation.AnimationListener {
	
	final OptimizeCleanActivity activity;
	
	OptimizeSlideAnimListener(OptimizeCleanActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onAnimationStart(Animation animation) {
		// Nothing
	}
	
	@Override
	public final void onAnimationRepeat(Animation animation) {
		
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		
		// Clearing first keeps icons from an earlier pass from staying beside the new ones.
		OptimizeCleanActivity.clearRunningAppIcons(activity);
		
		if( activity.runningPackages.size() > 0 ) {
			// animate the running app list
			Animation slide = AnimationUtils.loadAnimation(activity, R.anim.running_app_slide_in);
			// The next stage, animateAppKill, starts only when this slide ends, through
			// OptimizeSlideOutListener.
			slide.setAnimationListener( new OptimizeSlideOutListener(this) );
			activity.findViewById(R.id.llAnimLayout).startAnimation(slide);
			OptimizeCleanActivity.showRunningAppIcons(activity);
		} else {
			// With no running packages there is nothing to slide in, so the kill-and-optimize step
			// runs at once.
			activity.killAndOptimize();
		}
	}
}

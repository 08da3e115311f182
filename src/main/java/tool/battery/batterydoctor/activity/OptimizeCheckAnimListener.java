/*
 * When an animation in OptimizeCleanActivity ends, shows the ivAfterCheck image and sets it to the
 * optimized_inner drawable. Start and repeat events are ignored.
 */
package tool.battery.batterydoctor.activity;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import tool.battery.batterydoctor.R;

final class OptimizeCheckAnimListener implements Animation.AnimationListener {
	
	final OptimizeCleanActivity activity;
	
	OptimizeCheckAnimListener(OptimizeCleanActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		// Nothing
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		
		// The view is looked up in the activity's current layout each time the animation ends. It
		// is made visible first and then given the finished-state image.
		ImageView iv = (ImageView)activity.findViewById(R.id.ivAfterCheck);
		iv.setVisibility(View.VISIBLE);
		((ImageView)activity.findViewById(R.id.ivAfterCheck)).setImageResource(R.drawable.optimized_inner);
	}
	
}

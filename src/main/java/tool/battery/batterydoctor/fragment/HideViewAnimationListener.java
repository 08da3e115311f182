/*
 * Reacts only to the end of an animation, by setting the parent fragment's leftLayout to GONE. The
 * view is then removed from layout once the animation finishes, and start and repeat events are
 * ignored.
 */
package tool.battery.batterydoctor.fragment;

import android.view.View;
import android.view.animation.Animation;

/**
 * スライドさせたViewを元に戻すときのリスナー
 */
final class HideViewAnimationListener implements Animation.AnimationListener {

	/**
	 * コンストラクタ
	 * @param fragment フラグメント
	 */
	HideViewAnimationListener(final BatteryFragment fragment) {
		batteryFragment = fragment;
	}

	/**
	 * 親フラグメント
	 */
	final BatteryFragment batteryFragment;

	@Override
	public final void onAnimationEnd(Animation animation) {
		batteryFragment.leftLayout.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
	}
}

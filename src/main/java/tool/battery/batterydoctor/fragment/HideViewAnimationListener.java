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
		optimizeFragment = fragment;
	}

	/**
	 * 親フラグメント
	 */
	final BatteryFragment optimizeFragment;

	@Override
	public final void onAnimationEnd(Animation animation) {
		optimizeFragment.leftLayout.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(final Animation arg0) {
	}

	@Override
	public final void onAnimationStart(final Animation arg0) {
	}
}

package tool.battery.batterydoctor.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * スライドさせたViewを元に戻すときのタッチリスナー
 */
final class PressHoldTouchListener implements View.OnTouchListener {

	/**
	 * コンストラクタ
	 * @param fragment フラグメント
	 */
	PressHoldTouchListener(final BatteryFragment fragment) {
		optimizeFragment = fragment;
	}

	/**
	 * 親フラグメント
	 */
	final BatteryFragment optimizeFragment;

	@Override
	public final boolean onTouch(final View view, final MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			optimizeFragment.hideLeftLayout();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			optimizeFragment.showLeftLayout();
			break;
		default:
			break;
		}
		return true;
	}

}

/*
 * Hides the battery fragment's left layout while a finger is down and shows it again on release or
 * cancel. Returning true consumes every event, so the touched view's own onTouchEvent never
 * receives them.
 */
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
		batteryFragment = fragment;
	}

	/**
	 * 親フラグメント
	 */
	final BatteryFragment batteryFragment;

	@Override
	public final boolean onTouch(final View view, final MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			batteryFragment.hideLeftLayout();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			batteryFragment.showLeftLayout();
			break;
		default:
			break;
		}
		return true;
	}

}

/*
 * Caches the three child views of one battery row so BatteryItemAdapter can bind data without
 * calling findViewById each time. The adapter fills the view fields right after construction and
 * keeps the holder as the row's tag.
 */
package tool.battery.batterydoctor.fragment;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * バッテリー画面のアダプタのホルダー
 */
final class BatteryItemHolder {

	/**
	 * コンストラクタ
	 * @param batteryItemAdapter アダプタ
	 */
	BatteryItemHolder(final BatteryItemAdapter batteryItemAdapter) {
		adapter = batteryItemAdapter;
		icon = null;
		name = null;
		remainingTime = null;
	}

	/**
	 * 親アダプタ
	 */
	final BatteryItemAdapter adapter;

	/**
	 * アイコン
	 */
	ImageView icon = null;

	/**
	 * 名前
	 */
	TextView name = null;

	/**
	 * 残り時間
	 */
	TextView remainingTime = null;
}

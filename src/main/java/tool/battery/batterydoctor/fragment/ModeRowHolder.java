/*
 * Caches the name, description, check icon and edit icon of one mode row. ModeListAdapter.newView
 * fills these fields and keeps the holder as the row's tag so bindView can reuse it.
 */
package tool.battery.batterydoctor.fragment;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 1行ごとのビューを保持するクラス
 */
final class ModeRowHolder {

	/**
	 * コンストラクタ
	 * @param modeListAdapter recycleAdapter
	 */
	ModeRowHolder(final ModeListAdapter modeListAdapter) {
		adapter = modeListAdapter;
		name = null;
		description = null;
		checkIcon = null;
		editIcon = null;
	}

	/**
	 * 親アダプタ
	 */
	final ModeListAdapter adapter;

	// モード名
	TextView name = null;

	// 説明
	TextView description = null;

	// チェックアイコン
	ImageView checkIcon = null;

	// 編集アイコン
	ImageView editIcon = null;
}

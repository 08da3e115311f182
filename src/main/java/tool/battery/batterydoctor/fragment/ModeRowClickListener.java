/*
 * Handles taps on a mode row's edit icon. It reads the mode id and cursor position that
 * ModeListAdapter tagged, then fetches that row from the fragment's adapter. For the add row (type
 * 5) it creates a new custom mode. For any other row it records the id in selectedModeId and
 * launches the edit screen with selectRequestCode.
 */
package tool.battery.batterydoctor.fragment;

import android.database.Cursor;
import android.view.View;

import tool.battery.batterydoctor.R;
import tool.battery.batterydoctor.database.ModeTable;
import tool.battery.batterydoctor.util.ActivityLauncher;

/**
 * 詳細ボタンのクリックリスナー
 */
final class ModeRowClickListener implements View.OnClickListener {

	/**
	 * コンストラクタ
	 * @param modeListAdapter アダプタ
	 */
	ModeRowClickListener(final ModeListAdapter modeListAdapter) {
		adapter = modeListAdapter;
	}

	/**
	 * 親アダプタ
	 */
	final ModeListAdapter adapter;

	@Override
	public final void onClick(final View view) {
		final long id = (Long) view.getTag(R.id.tag_mode_id);
		// ポジションを取得
		final Cursor cursor = (Cursor) adapter.modeFragment.adapter
				.getItem((Integer) view.getTag(R.id.tag_position));
		if (cursor != null) {
			if (ModeTable.getModeType(cursor) == 5) {
				// 新規追加モード
				ModeListFragment.createCustomMode(adapter.modeFragment);
			}
			else {
				// 選択されたのが編集ボタンならばモード設定画面へ
				adapter.modeFragment.selectedModeId = id;
				ActivityLauncher.startModeEdit(adapter.modeFragment.getActivity(),
					adapter.modeFragment,
					adapter.modeFragment.selectedModeId,
					ModeListFragment.selectRequestCode);
			}
		}
	}
}

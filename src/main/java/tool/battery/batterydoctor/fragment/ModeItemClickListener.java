/*
 * Handles taps on a whole row of the mode list by fetching that row's cursor from the fragment's
 * adapter at the tapped position. Mode type 5 starts creation of a new custom mode, and any other
 * type opens the savings dialog for the row's id. It matches ModeIconClickListener but reads id
 * and type from the cursor instead of view tags, and it does nothing when no cursor comes back.
 */
package tool.battery.batterydoctor.fragment;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import jp.panda.ilibrary.utils.LogUtil;
import tool.battery.batterydoctor.database.ModeTable;

/**
 * リストのクリックリスナー
 */
final class ModeItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * コンストラクタ
	 * @param fragment フラグメント
	 */
	ModeItemClickListener(final ModeListFragment fragment) {
		modeFragment = fragment;
	}

	/**
	 * 親フラグメント
	 */
	final ModeListFragment modeFragment;

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		final Cursor cursor = (Cursor) modeFragment.adapter.getItem(position);
		if (cursor != null) {
			// モードID
			final long modeId = ModeTable.getId(cursor);
			final int modeType = ModeTable.getModeType(cursor);
			LogUtil.debug("battery doctor world", String.format(
				"mode type = %d", modeType));
			if (modeType != 5) {
				// ダイアログの表示
				final SavingsDialogFragment dialogFragment = new SavingsDialogFragment();
				dialogFragment.showForMode(modeFragment.getFragmentManager(), modeId);
			}
			else {
				// 新規追加モード
				ModeListFragment.createCustomMode(modeFragment);
			}
		}
	}
}

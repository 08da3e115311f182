/*
 * Handles taps on a mode row's check icon, using the mode id and mode type that ModeListAdapter
 * stored as view tags. Type 5 creates a new custom mode, and every other type opens the savings
 * dialog for that id. The tags must hold a Long and an Integer, or the unboxing casts fail.
 */
package tool.battery.batterydoctor.fragment;

import android.view.View;

import tool.battery.batterydoctor.R;

/**
 * アイコンクリックリスナー
 */
final class ModeIconClickListener implements View.OnClickListener {

	/**
	 * コンストラクタ
	 * @param modeListAdapter アダプタ
	 */
	ModeIconClickListener(final ModeListAdapter modeListAdapter) {
		adapter = modeListAdapter;
	}

	/**
	 * 親アダプタ
	 */
	final ModeListAdapter adapter;

	@Override
	public final void onClick(final View view) {
		// IDの取得
		final long id = (Long) view.getTag(R.id.tag_mode_id);

		// タイプの判定
		final int modeType = (Integer) view.getTag(R.id.tag_mode_type);

		// タイプ別の処理
		if (modeType != 5) {
			final SavingsDialogFragment dialogFragment = new SavingsDialogFragment();
			dialogFragment.showForMode(adapter.modeFragment.getFragmentManager(), id);
		}
		else {
			// 新規追加モード
			ModeListFragment.createCustomMode(adapter.modeFragment);
		}
	}
}

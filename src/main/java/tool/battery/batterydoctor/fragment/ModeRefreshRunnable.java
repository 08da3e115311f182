package tool.battery.batterydoctor.fragment;

import tool.battery.batterydoctor.scroll.ModeSyncTask;

/**
 * 同期のハンドラ
 */
final class ModeRefreshRunnable implements Runnable {

	/**
	 * コンストラクタ
	 * @param fragment フラグメント
	 */
	ModeRefreshRunnable(final ModeListFragment fragment) {
		modeFragment = fragment;
	}

	/**
	 * 親フラグメント
	 */
	final ModeListFragment modeFragment;

	@Override
	public final void run() {
		if (modeFragment.syncTask != null) {
			final ModeSyncTask task = modeFragment.syncTask;
		}
	}
}

/*
 * Runs from the handler queue after ModeListFragment resumes, and reads the fragment's nativeAd
 * field only after checking it for null.
 */
package tool.battery.batterydoctor.fragment;

import tool.battery.batterydoctor.scroll.NativeAdPlacer;

/**
 * ネイティブ広告の更新のハンドラ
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
		if (modeFragment.nativeAd != null) {
			final NativeAdPlacer nativeAd = modeFragment.nativeAd;
		}
	}
}

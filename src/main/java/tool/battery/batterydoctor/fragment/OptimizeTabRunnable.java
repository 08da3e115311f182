/*
 * Wraps a call to refreshTab on the optimize fragment, so the screen refresh can be scheduled as a
 * Runnable.
 */
package tool.battery.batterydoctor.fragment;

/**
 * 画面更新のハンドラ
 */
final class OptimizeTabRunnable implements Runnable {

	/**
	 * コンストラクタ
	 *
	 * @param fragment
	 *            フラグメント
	 */
	OptimizeTabRunnable(final FragmentTabOptimize fragment) {
		optimizeFragment = fragment;
	}

	/**
	 * 親フラグメント
	 */
	final FragmentTabOptimize optimizeFragment;

	@Override
	public final void run() {

		// 画面の更新
		optimizeFragment.refreshTab();
	}
}

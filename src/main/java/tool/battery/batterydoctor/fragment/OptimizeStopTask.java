/*
 * Timer task that stops the optimize fragment's stopwatch when it fires, and does nothing if the
 * stopwatch is null. It runs on the Timer's own thread, not the UI thread.
 */
package tool.battery.batterydoctor.fragment;

import java.util.TimerTask;

/**
 * 停止タイマ
 */
final class OptimizeStopTask extends TimerTask {

	/**
	 * コンストラクタ
	 * @param fragment フラグメント
	 */
	OptimizeStopTask(final FragmentTabOptimize fragment) {
		super();
		optimizeFragment = fragment;
	}

	/**
	 * 親フラグメント
	 */
	final FragmentTabOptimize optimizeFragment;

	@Override
	public final void run() {
		if (optimizeFragment.stopwatch != null) {
			// 停止
			optimizeFragment.stopwatch.stop();
		}
	}
}

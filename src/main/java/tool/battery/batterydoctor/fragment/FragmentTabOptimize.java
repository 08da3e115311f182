/*
 * Shows the battery percentage and an estimated remaining time on the optimize tab. The values
 * refresh whenever BatteryService broadcasts ACTION_BATTERY_UPDATED while the fragment is resumed.
 * onCreateView caches the text views and the Chronometer that refreshTab writes. onResume posts an
 * OptimizeTabRunnable and registers the receiver, and onPause unregisters it and cancels any
 * pending Timer. Each refresh restarts the stopwatch from zero and schedules one OptimizeStopTask
 * a second later.
 */
package tool.battery.batterydoctor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.TextView;

import java.util.Timer;

import tool.battery.batterydoctor.BatteryApplication;
import tool.battery.batterydoctor.R;
import tool.battery.batterydoctor.service.BatteryService;
import tool.battery.batterydoctor.util.ActivityLauncher;
import tool.battery.batterydoctor.util.BatteryTimeEstimator;

/**
 * 最適化タブ：電池残量と残り時間を表示する
 */
public final class FragmentTabOptimize extends Fragment implements View.OnClickListener {

	/**
	 * Package-visible rather than private; set in onCreateView and restarted from zero by every
	 * refreshTab.
	 */
	Chronometer stopwatch = null;

	/**
	 * Holds at most one pending OptimizeStopTask; it is replaced on each refresh, and onPause
	 * cancels and clears it.
	 */
	private Timer timer = null;

	private TextView percentText = null;

	private TextView hourText = null;

	private TextView minuteText = null;

	private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshTab();
		}
	};

	public static FragmentTabOptimize newInstance() {
		return new FragmentTabOptimize();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tab_optimize, container, false);
		percentText = (TextView) rootView.findViewById(R.id.tvBatteryPersent);
		hourText = (TextView) rootView.findViewById(R.id.tvHour);
		minuteText = (TextView) rootView.findViewById(R.id.tvMinuits);
		stopwatch = (Chronometer) rootView.findViewById(R.id.chStopwatch);
		rootView.findViewById(R.id.tvOptimize).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A Handler built here binds to the main looper, so the runnable runs only after onResume
		// has returned.
		new Handler().post(new OptimizeTabRunnable(this));
		getActivity().registerReceiver(batteryReceiver, new IntentFilter(BatteryService.ACTION_BATTERY_UPDATED));
	}

	@Override
	public void onPause() {
		// Pairs with the registration in onResume; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		getActivity().unregisterReceiver(batteryReceiver);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onPause();
	}

	final void refreshTab() {
		BatteryApplication app = (BatteryApplication) getActivity().getApplication();
		Integer[] hrsMin = BatteryTimeEstimator.estimateRemainingTime(getActivity(), app.batteryLevel, app.batteryScale);
		// Multiplying before dividing keeps an integer percentage, for example level 64 on scale
		// 100 gives 6400 / 100 = 64.
		percentText.setText(String.format("%d", app.batteryLevel * 100 / app.batteryScale));
		// Zero-padded to two digits, so 5 hours shows as 05 and 21 as 21.
		hourText.setText(String.format("%02d", hrsMin[0]));
		minuteText.setText(String.format("%02d", hrsMin[1]));

		stopwatch.setBase(SystemClock.elapsedRealtime());
		stopwatch.start();
		// Cancelling the old Timer before replacing it leaves only one OptimizeStopTask pending; a
		// TimerTask runs on the Timer's own background thread, not on the main thread.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new OptimizeStopTask(this), 1000);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvOptimize) {
			ActivityLauncher.startOptimizeClean(getActivity());
		}
	}
}

/*
 * The activity checks brightness, screen timeout, Wi-Fi, Bluetooth, GPS and the time of the last
 * background-app kill, then shows one row for each item that can be optimized, with a toggle that
 * lets the user opt in or out. Each click or toggle change calls updateEstimate, which adds
 * per-app CPU buckets from the app-info provider to a settings score from BatteryUtil and animates
 * both the remaining battery time and the minutes saved. The optimize button either calls
 * killAndOptimize directly or first plays animateAppKill, whose fifth animation carries a
 * listener. killAndOptimize applies the checked settings, kills background processes, stores the
 * kill time and queues row animations on one shared Handler in 400 ms steps. After that the same
 * button finishes the activity.
 */
package tool.battery.batterydoctor.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import jp.panda.ilibrary.IconLoader;
import jp.panda.ilibrary.utils.IntentUtils;
import jp.panda.ilibrary.utils.PreferenceHelper;

import tool.battery.batterydoctor.BatteryApplication;
import tool.battery.batterydoctor.R;
import tool.battery.batterydoctor.database.AppInfoTable;
import tool.battery.batterydoctor.database.AppInfoValues;
import tool.battery.batterydoctor.scroll.NativeAdPlacer;
import tool.battery.batterydoctor.util.ActivityLauncher;
import tool.battery.batterydoctor.util.BatteryTimeEstimator;
import tool.battery.batterydoctor.util.BatteryUtil;
import tool.battery.batterydoctor.util.SystemSettings;
import tool.battery.batterydoctor.view.AnimNumTextView;

/**
 * 最適化Activity
 */
public class OptimizeCleanActivity extends FragmentActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Created in onCreate before onResume first uses it; each onResume starts a new asynchronous
	 * query on the non-whitelisted app list with it.
	 */
	private RunningAppsQueryHandler queryHandler = null;
	private PreferenceHelper prefs = null;
	/**
	 * Package-private and stays null until set outside the methods below; both static icon helpers
	 * dereference it, so it must be assigned before they run.
	 */
	ArrayList<String> runningPackages = null;
	/**
	 * Estimated minutes gained, shown as hours and minutes and used in the share text; it stops
	 * changing once optimized is true, because updateEstimate then skips the recalculation.
	 */
	private int savedMinutes = 0;
	/**
	 * Counts rows scheduled in onCreate; row n appears after n * 400 ms, so the third offered row
	 * appears at 1200 ms.
	 */
	private int hideDelaySlots = 0;
	/**
	 * Shared step counter for post-optimize row animations and the final runnable; each animated
	 * row takes the next 400 ms step in call order.
	 */
	private int animDelaySlots = 0;
	private Handler handler = null;
	private NativeAdPlacer nativeAd = null;

	/**
	 * True when no kill is recorded or the last one is more than five minutes old; killAndOptimize
	 * clears it after killing, so a second call kills nothing.
	 */
	boolean killRunningApps = false;
	private boolean brightnessNeeded = false;
	private boolean screenTimeoutNeeded = false;
	private boolean wifiNeeded = false;
	private boolean bluetoothNeeded = false;
	private boolean runningAppsKillable = true;
	private boolean gpsNeeded = false;
	/**
	 * Set when nothing needed optimizing at creation, or when killAndOptimize starts; it turns the
	 * optimize button into a close button and freezes savedMinutes.
	 */
	private boolean optimized = false;
	/**
	 * GPS is never switched off by this code, so this marks that the user still has to turn it off
	 * manually; onActivityResult clears it once GPS reads as off.
	 */
	private boolean gpsManualPending = false;

	/** Brightness - Switch */
	private ToggleButton brightnessToggle = null;
	/** Screen Timeout - Switch */
	private ToggleButton screenTimeoutToggle = null;
	/** Wifi - Switch */
	private ToggleButton wifiToggle = null;
	/** Bluetooth - Switch */
	private ToggleButton bluetoothToggle = null;
	/** Running Apps - Switch */
	private ToggleButton runningAppsToggle = null;

	/** Shows the icons of up to five running apps with the return animation. */
	static void showRunningAppIcons(OptimizeCleanActivity activity) {
		// Stops at the smaller of the list size and five, because getAppIconView returns null for
		// any index above 4; each icon gets its own loaded animation instance.
		for (int i = 0; i < activity.runningPackages.size() && i < 5; i++) {
			Animation animation = AnimationUtils.loadAnimation(activity, R.anim.anim_app_kill_return);
			activity.getAppIconView(i).setImageBitmap(IconLoader.loadIcon(activity.runningPackages.get(i)));
			activity.getAppIconView(i).startAnimation(animation);
			activity.getAppIconView(i).setVisibility(View.VISIBLE);
		}
	}

	/** Drops up to five shown packages and clears their icons. */
	static void clearRunningAppIcons(OptimizeCleanActivity activity) {
		for (int i = 0; i < 5; i++) {
			try {
				// Removing index 0 five times drops the first five packages; with fewer entries
				// the thrown exception is swallowed, so all five icon views are still cleared.
				activity.runningPackages.remove(0);
			} catch (Exception e) {
			}
			activity.getAppIconView(i).setImageBitmap(null);
			activity.getAppIconView(i).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_optimize_clean);
		handler = new Handler();
		// Built here because onResume, which runs after onCreate, starts a query on it.
		queryHandler = new RunningAppsQueryHandler(this, getContentResolver());
		prefs = new PreferenceHelper(this, "preBattery");
		findViewById(R.id.llRunningApps).setOnClickListener(this);
		findViewById(R.id.llBrightness).setOnClickListener(this);
		findViewById(R.id.llScreenTimeOut).setOnClickListener(this);
		findViewById(R.id.llWifi).setOnClickListener(this);
		findViewById(R.id.llBluetooth).setOnClickListener(this);
		findViewById(R.id.llGPS).setOnClickListener(this);
		findViewById(R.id.tvOptimizeing).setOnClickListener(this);
		findViewById(R.id.tvShare).setOnClickListener(this);
		findViewById(R.id.ivAppIcon1).setOnClickListener(this);
		findViewById(R.id.ivAppIcon2).setOnClickListener(this);
		findViewById(R.id.ivAppIcon3).setOnClickListener(this);
		findViewById(R.id.ivAppIcon4).setOnClickListener(this);
		findViewById(R.id.ivAppIcon5).setOnClickListener(this);
		findViewById(R.id.ivArrow).setOnClickListener(this);
		brightnessToggle = (ToggleButton) findViewById(R.id.tbBrightness);
		screenTimeoutToggle = (ToggleButton) findViewById(R.id.tbScreenTimeout);
		wifiToggle = (ToggleButton) findViewById(R.id.tbWifi);
		bluetoothToggle = (ToggleButton) findViewById(R.id.tbBluetooth);
		runningAppsToggle = (ToggleButton) findViewById(R.id.tbRunningApps);
		brightnessToggle.setOnCheckedChangeListener(this);
		screenTimeoutToggle.setOnCheckedChangeListener(this);
		wifiToggle.setOnCheckedChangeListener(this);
		bluetoothToggle.setOnCheckedChangeListener(this);
		runningAppsToggle.setOnCheckedChangeListener(this);
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// The native ad list is set up only when that preference flag is false; otherwise nativeAd
		// stays null.
		if (!prefs.getBoolean("per_key_ad_none_disp_flag", false)) {
			nativeAd = new NativeAdPlacer((ListView) findViewById(R.id.lvMopubNativeAdListView), "YOUR_MOPUB_AD_UNIT_ID");
		}

		/** 輝度 */
		if (!SystemSettings.isAutoBrightnessOn(getApplicationContext()) && 80 <= SystemSettings.getBrightnessPercent(getApplicationContext())) {
			// Offered only when auto brightness is off and brightness is at least 80 percent; the
			// toggle starts unchecked, so the user must opt in.
			brightnessNeeded = true;
			brightnessToggle.setChecked(false);
			findViewById(R.id.llBrightness).setVisibility(View.VISIBLE);
			// hideLayoutDelayed makes the row invisible right after it was made visible, so the
			// row shows up later, at its own 400 ms slot.
			hideLayoutDelayed(((LinearLayout) findViewById(R.id.llBrightness)));
		} else {
			findViewById(R.id.llBrightnessBorder).setVisibility(View.GONE);
			findViewById(R.id.llBrightness).setVisibility(View.GONE);
		}

		/** スクリーン自動OFF */
		if (60 * 1000 < SystemSettings.getScreenTimeout(getApplicationContext())) {
			// Offered when the timeout exceeds 60 000 ms (one minute); killAndOptimize sets
			// exactly 60 000, so this check fails on the next launch.
			screenTimeoutNeeded = true;
			screenTimeoutToggle.setChecked(false);
			findViewById(R.id.llScreenTimeOut).setVisibility(View.VISIBLE);
			hideLayoutDelayed(((LinearLayout) findViewById(R.id.llScreenTimeOut)));
		} else {
			findViewById(R.id.llScreenTimeOut).setVisibility(View.GONE);
			findViewById(R.id.llScreenTimeoutBorder).setVisibility(View.GONE);
		}

		/** WiFi　自動OFF */
		if (SystemSettings.isWifiEnabled(getApplicationContext())) {
			wifiNeeded = true;
			// Wi-Fi starts unchecked, like brightness and screen timeout.
			wifiToggle.setChecked(false);
			findViewById(R.id.llWifi).setVisibility(View.VISIBLE);
			hideLayoutDelayed(((LinearLayout) findViewById(R.id.llWifi)));
		} else {
			findViewById(R.id.llWifi).setVisibility(View.GONE);
			findViewById(R.id.llWifiBorder).setVisibility(View.GONE);
		}

		/** Bluetooth　自動OFF */
		if (SystemSettings.isBluetoothEnabled()) {
			bluetoothNeeded = true;
			// Bluetooth starts checked, unlike the other toggles, so it counts in the first
			// estimate by default.
			bluetoothToggle.setChecked(true);
			findViewById(R.id.llBluetooth).setVisibility(View.VISIBLE);
			hideLayoutDelayed(((LinearLayout) findViewById(R.id.llBluetooth)));
		} else {
			findViewById(R.id.llBluetooth).setVisibility(View.GONE);
			findViewById(R.id.llBlutoothBorder).setVisibility(View.GONE);
		}

		/** GPS自動OFF */
		if (SystemSettings.isGpsEnabled(getApplicationContext())) {
			// GPS has no toggle; gpsNeeded is passed straight to the score in estimateSavings and
			// cannot be switched off on this screen.
			gpsNeeded = true;
			findViewById(R.id.llGPS).setVisibility(View.VISIBLE);
			hideLayoutDelayed(((LinearLayout) findViewById(R.id.llGPS)));
		} else {
			findViewById(R.id.llGPS).setVisibility(View.GONE);
			findViewById(R.id.llGPSBorder).setVisibility(View.GONE);
		}

		/** 実行中のアプリ最適化の要否判定 */
		final long lastKillTime = prefs.getLong("pre_key_task_kill_time", -1L);
		// Within 300 000 ms of the last kill the running-apps row is hidden and killing is
		// disabled; for a kill 2 minutes ago, 120 000 ≤ 300 000, so it is skipped.
		if (-1 != lastKillTime && (System.currentTimeMillis() - lastKillTime <= 300000/* 5分 */)) {
			killRunningApps = false;
			runningAppsKillable = false;
			findViewById(R.id.llRunApps).setVisibility(View.GONE);
			((TextView) findViewById(R.id.tvRunningAppStatus)).setText(getString(R.string.text_will_be_non_kill_apps));
		} else {
			killRunningApps = true;
			runningAppsKillable = true;
			runningAppsToggle.setChecked(true);
		}

		// killRunningApps is true whenever no kill happened in the last five minutes, so this
		// state is reached only inside that window with every other item already in its low-power
		// state.
		if (!brightnessNeeded && !screenTimeoutNeeded && !wifiNeeded && !bluetoothNeeded && !gpsNeeded
				&& !killRunningApps) {
			// Marking the screen as optimized makes the done button close the activity instead of
			// running killAndOptimize.
			optimized = true;
			findViewById(R.id.llNoOptimize).setVisibility(View.VISIBLE);
			findViewById(R.id.llOptimize).setVisibility(View.GONE);
			findViewById(R.id.llOptimizeTime).setVisibility(View.GONE);
			findViewById(R.id.llcoreandroidFamily).setVisibility(View.VISIBLE);
			findViewById(R.id.tvExtrant).setVisibility(View.VISIBLE);
			findViewById(R.id.tvShare).setVisibility(View.GONE);
			((TextView) findViewById(R.id.tvOptimizeing)).setText(getString(R.string.text_done));
			showFinishAnimation();
		} else {
			findViewById(R.id.llNoOptimize).setVisibility(View.GONE);
			findViewById(R.id.llOptimize).setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onResume() {
		// The query is repeated on every resume so the running-app list reflects apps started
		// since the last visit.
		queryHandler.startQuery(R.id.token_appinfo_runningapp_list, null, AppInfoTable.getNoWhiteListUri(), null, null,
				null, null);
		// estimateSavings runs its own synchronous query, independent of the asynchronous one
		// above.
		updateEstimate();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 7 the GPS state is read again: if GPS is still on, the row stays; if it
		// is off, both GPS flags clear and the row and its border hide, so later estimates drop
		// the GPS share.
		if (requestCode == 7) {
			if (SystemSettings.isGpsEnabled(getApplicationContext())) {
				findViewById(R.id.llGPS).setVisibility(View.VISIBLE);
			} else {
				gpsNeeded = false;
				gpsManualPending = false;
				findViewById(R.id.llGPS).setVisibility(View.GONE);
				findViewById(R.id.llGPSBorder).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The result is app minutes plus settings minutes. Each listed app adds 8 below 100 CPU, 20
	 * for 100–300, 32 for 301–2000 and 42 above that; apps at 50, 250 and 5000 give 8 + 20 + 42 =
	 * 70.
	 */
	private int estimateSavings() {
		int appsDeltaMin = 0;

		// Apps count only while killing is allowed and the running-apps toggle is checked.
		if (killRunningApps && runningAppsToggle.isChecked()) {

			Cursor cursor = getContentResolver().query(AppInfoTable.getNoWhiteListUri(), null, null, null, null);
			if (cursor != null) {
				int count = cursor.getCount();
				// The do-while reads the current row before advancing, so the count check keeps it
				// away from an empty cursor.
				if (count > 0) {
					do {
						int cpuCount = AppInfoTable.getCpuCount(cursor);
						appsDeltaMin += (cpuCount < 100 ? 8
								: (100 <= cpuCount && cpuCount <= 300 ? 20
										: (301 <= cpuCount && cpuCount <= 2000 ? 32
												: 42)));
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}

		// The settings part uses the current toggle states; GPS uses gpsNeeded because it has no
		// toggle.
		int deltaMin = BatteryUtil.getPowerSavingScore(this,
				brightnessToggle.isChecked(), wifiToggle.isChecked(),
				screenTimeoutToggle.isChecked(), bluetoothToggle.isChecked(),
				gpsNeeded);

		return appsDeltaMin + deltaMin;
	}

	void updateEstimate() {
		// After optimization the stored estimate stays fixed, so the displayed saving matches what
		// was written to preferences.
		if (!optimized) {
			savedMinutes = estimateSavings();
		}

		updateTimeViews();
	}

	final void updateTimeViews() {
		BatteryApplication app = (BatteryApplication) getApplication();
        // The remaining time comes back as [hours, minutes] from the application's battery level
        // and scale.
        Integer[] hrsMin = BatteryTimeEstimator.estimateRemainingTime(this, app.batteryLevel, app.batteryScale);

		((AnimNumTextView) findViewById(R.id.tvHour)).finish();
		((AnimNumTextView) findViewById(R.id.tvMinuits)).finish();

		((AnimNumTextView) findViewById(R.id.tvHour)).animateTo(hrsMin[0]);
		((AnimNumTextView) findViewById(R.id.tvMinuits)).animateTo(hrsMin[1]);
		((AnimNumTextView) findViewById(R.id.tvAfterHour2)).finish();
		((AnimNumTextView) findViewById(R.id.tvAfterMinuits)).finish();

		((AnimNumTextView) findViewById(R.id.tvAfterHour2)).animateTo(savedMinutes / 60);
		((AnimNumTextView) findViewById(R.id.tvAfterMinuits)).animateTo(savedMinutes % 60);

	}

	private void hideLayoutDelayed(LinearLayout view) {
		// Every call takes the next slot, so offered rows slide in one after another, 400 ms
		// apart.
		hideDelaySlots++;
		view.setVisibility(View.INVISIBLE);
		handler.postDelayed(new ListSlideInRunnable(this, view), hideDelaySlots * 400);
	}

	private void showLayoutWithBorder(LinearLayout targetVisibles, LinearLayout borderVisibleItem) {
		// Used for visible rows that were not applied; it shares animDelaySlots with
		// revealLayoutWithBorder, so all rows animate in sequence in call order.
		animDelaySlots++;
		targetVisibles.setVisibility(View.VISIBLE);
		handler.postDelayed(new SlideOutUpTask(this, targetVisibles, borderVisibleItem), animDelaySlots * 400);
	}

	private void revealLayoutWithBorder(LinearLayout targetVisibles, LinearLayout borderVisibleItem) {
		// Used for rows whose setting was applied; it posts a SlideOutRightTask with the row and
		// its border.
		animDelaySlots++;
		targetVisibles.setVisibility(View.VISIBLE);
		handler.postDelayed(new SlideOutRightTask(this, targetVisibles, borderVisibleItem), animDelaySlots * 400);
	}

	private void showFinishAnimation() {
		// setAnimation attaches the animations without calling start, so they run when the views
		// are next drawn; the check-mark animation reports to an OptimizeCheckAnimListener.
		findViewById(R.id.ivCircle).setAnimation(AnimationUtils.loadAnimation(this,
				R.anim.rotate_circle));
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_list_optimize_finish);
		anim.setInterpolator(new LinearInterpolator());
		findViewById(R.id.ivAfterCheck).setVisibility(View.VISIBLE);
		findViewById(R.id.ivAfterCheck).setAnimation(anim);
		anim.setAnimationListener(new OptimizeCheckAnimListener(this));
	}

	/**
	 * optimize
	 */
	final void killAndOptimize() {
		// Set first, so any updateEstimate call triggered later no longer changes savedMinutes.
		this.optimized = true;

		// The estimate is stored before anything is applied; the app part depends on
		// killRunningApps, which is cleared just below.
		prefs.putInt("pre_key_optimize_add_remaing", estimateSavings());

		if (killRunningApps && runningAppsToggle.isChecked()) {
			// Cleared before killing, so a second call skips this branch.
			killRunningApps = false;
			final Cursor cursor = getContentResolver().query(AppInfoTable.getNoWhiteListUri(), null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				do {
					((ActivityManager) getSystemService(ACTIVITY_SERVICE)).killBackgroundProcesses(AppInfoTable.getPackageName(cursor));

					// For each listed package, the process is killed first and then the package's
					// provider row is updated to not running.
					AppInfoValues appInfoValues = new AppInfoValues();
					appInfoValues.setRunning(false);
					getApplicationContext().getContentResolver().update(
							AppInfoTable.getUriForId(AppInfoTable.getId(cursor)), appInfoValues.getValues(), null,
							null);
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
			// The stored time makes the next onCreate within five minutes hide the running-apps
			// row.
			prefs.putLong("pre_key_task_kill_time", System.currentTimeMillis());
			revealLayoutWithBorder(((LinearLayout) findViewById(R.id.llRunApps)), ((LinearLayout) findViewById(R.id.llRunAppsBorder)));
			findViewById(R.id.llApps).setVisibility(View.GONE);
			((TextView) findViewById(R.id.tvRunningAppStatus)).setText(getString(R.string.text_will_be_non_kill_apps));
			((TextView) findViewById(R.id.tvRuninngAppCount)).setText(String.format(
					getString(R.string.text_format_running_apps), 0));
		} else {
			// When killing was skipped, a still-visible apps row gets the show animation instead
			// of the reveal.
			if (findViewById(R.id.llApps).getVisibility() == View.VISIBLE) {
				showLayoutWithBorder(((LinearLayout) findViewById(R.id.llApps)), ((LinearLayout) findViewById(R.id.llRunAppsBorder)));
			}
		}

		if (brightnessToggle.isChecked()) {
			brightnessNeeded = false;
			// The row is applied by enabling auto brightness, which takes it out of the onCreate
			// condition; its border hides at once while the row animates.
			SystemSettings.setAutoBrightness(this, true);
			revealLayoutWithBorder(((LinearLayout) findViewById(R.id.llBrightness)), ((LinearLayout) findViewById(R.id.llBrightnessBorder)));
			findViewById(R.id.llBrightnessBorder).setVisibility(View.GONE);
		} else {
			if (findViewById(R.id.llBrightness).getVisibility() == View.VISIBLE) {
				showLayoutWithBorder(((LinearLayout) findViewById(R.id.llBrightness)), ((LinearLayout) findViewById(R.id.llBrightnessBorder)));
				((TextView) findViewById(R.id.tvBrightnessStatus)).setTextColor(getResources().getColor(
						R.color.text_color_opt_setting_off));
				((TextView) findViewById(R.id.tvBrightnessStatus)).setText(String.format(
						getString(R.string.text_optimize_after_brightness), SystemSettings.getBrightnessPercent(this)));
			}
		}

		if (screenTimeoutToggle.isChecked()) {
			screenTimeoutNeeded = false;
			SystemSettings.setScreenTimeout(this, 60 * 1000);
			revealLayoutWithBorder(((LinearLayout) findViewById(R.id.llScreenTimeOut)), ((LinearLayout) findViewById(R.id.llScreenTimeoutBorder)));
			findViewById(R.id.llScreenTimeoutBorder).setVisibility(View.GONE);
		} else {
			if (findViewById(R.id.llScreenTimeOut).getVisibility() == View.VISIBLE) {
				showLayoutWithBorder(((LinearLayout) findViewById(R.id.llScreenTimeOut)), ((LinearLayout) findViewById(R.id.llScreenTimeoutBorder)));
				// The status shows the current timeout in seconds; 120 000 ms shows as 120.
				final int screenTimeoutS = SystemSettings.getScreenTimeout(this);
				((TextView) findViewById(R.id.tvScreenTimeOutStatus)).setTextColor(getResources().getColor(
						R.color.text_color_opt_setting_off));
				((TextView) findViewById(R.id.tvScreenTimeOutStatus)).setText(String.format(
						getString(R.string.text_optimize_after_screen_timeout), screenTimeoutS / 1000));
			}
		}

		if (wifiToggle.isChecked()) {
			wifiNeeded = false;
			// Wi-Fi is switched off through SystemSettings; the row animates and its border hides
			// right away.
			SystemSettings.setWifiEnabled(this, false);
			revealLayoutWithBorder(((LinearLayout) findViewById(R.id.llWifi)), ((LinearLayout) findViewById(R.id.llWifiBorder)));
			findViewById(R.id.llWifiBorder).setVisibility(View.GONE);
		} else {
			if (findViewById(R.id.llWifi).getVisibility() == View.VISIBLE) {
				showLayoutWithBorder(((LinearLayout) findViewById(R.id.llWifi)), ((LinearLayout) findViewById(R.id.llWifiBorder)));
				((TextView) findViewById(R.id.tvWifiStatus)).setTextColor(getResources().getColor(
						R.color.text_color_opt_setting_off));
				((TextView) findViewById(R.id.tvWifiStatus)).setText(String.format(
						getString(R.string.text_optimize_after), getString(R.string.text_setting_on)));
			}
		}

		if (bluetoothToggle.isChecked()) {
			bluetoothNeeded = false;
			// Bluetooth is switched off the same way as Wi-Fi.
			SystemSettings.setBluetoothEnabled(false);
			revealLayoutWithBorder(((LinearLayout) findViewById(R.id.llBluetooth)), ((LinearLayout) findViewById(R.id.llBlutoothBorder)));
			findViewById(R.id.llBlutoothBorder).setVisibility(View.GONE);
		} else {
			if (findViewById(R.id.llBluetooth).getVisibility() == View.VISIBLE) {
				showLayoutWithBorder(((LinearLayout) findViewById(R.id.llBluetooth)), ((LinearLayout) findViewById(R.id.llBlutoothBorder)));
				((TextView) findViewById(R.id.tvBluetoothStatus)).setTextColor(getResources().getColor(
						R.color.text_color_opt_setting_off));
				((TextView) findViewById(R.id.tvBluetoothStatus)).setText(String.format(
						getString(R.string.text_optimize_after), getString(R.string.text_setting_on)));
			}
		}
		if (gpsNeeded) {
			// A needed GPS keeps gpsManualPending set, so the all-done branch below is skipped
			// whenever GPS was on.
			gpsManualPending = true;
			((TextView) findViewById(R.id.tvGPSStatus)).setText(getString(R.string.text_please_turn_off_manually));

			if (findViewById(R.id.llGPS).getVisibility() == View.VISIBLE) {
				showLayoutWithBorder(((LinearLayout) findViewById(R.id.llGPS)), ((LinearLayout) findViewById(R.id.llGPSBorder)));
				((TextView) findViewById(R.id.tvGPSStatus)).setTextColor(getResources().getColor(
						R.color.text_color_opt_setting_off));
				((TextView) findViewById(R.id.tvGPSStatus)).setText(String.format(
						getString(R.string.text_optimize_after), getString(R.string.text_setting_on)));
			}
		} else {
			if (findViewById(R.id.llGPS).getVisibility() == View.VISIBLE) {
				showLayoutWithBorder(((LinearLayout) findViewById(R.id.llGPS)), ((LinearLayout) findViewById(R.id.llGPSBorder)));
				((TextView) findViewById(R.id.tvGPSStatus)).setTextColor(getResources().getColor(
						R.color.text_color_opt_setting_off));
				((TextView) findViewById(R.id.tvGPSStatus)).setText(String.format(
						getString(R.string.text_optimize_after), getString(R.string.text_setting_on)));
			}
		}

		// Both branches set the same status texts and start the finish animation; the else branch
		// also shows the optimize layout.
		if (!brightnessNeeded && !screenTimeoutNeeded && !wifiNeeded && !gpsNeeded && !bluetoothNeeded && !killRunningApps && !gpsManualPending) {
			findViewById(R.id.tvShare).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tvStatus)).setText(getString(R.string.text_post_optimization));
			((TextView) findViewById(R.id.tvAddional)).setText(getString(R.string.text_time_saved));
			((TextView) findViewById(R.id.tvOptimizeing)).setText(getString(R.string.text_done));
			showFinishAnimation();
		} else {
			findViewById(R.id.llOptimize).setVisibility(View.VISIBLE);
			findViewById(R.id.tvShare).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tvStatus)).setText(getString(R.string.text_post_optimization));
			((TextView) findViewById(R.id.tvAddional)).setText(getString(R.string.text_time_saved));
			((TextView) findViewById(R.id.tvOptimizeing)).setText(getString(R.string.text_done));
			showFinishAnimation();
		}

		// Two extra steps follow the last row animation; with four animated rows the finish
		// runnable runs at (4 + 2) * 400 = 2400 ms.
		animDelaySlots += 2;
		handler.postDelayed(new OptimizeFinishRunnable(this), animDelaySlots * 400);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvShare:
				// The shared text holds the saved time as hours and remaining minutes.
				IntentUtils.shareText(this, String.format(getString(R.string.text_share_msg), savedMinutes / 60,
						savedMinutes % 60));
				break;
			case R.id.llRunningApps:
				// setChecked always flips the state here, so onCheckedChanged fires and updates
				// the status and estimate as well.
				runningAppsToggle.setChecked(!runningAppsToggle.isChecked());
				break;
			case R.id.tvOptimizeing:
				// The first tap sends an analytics event and then optimizes at once or, with the
				// running-apps toggle checked, starts the icon animation first; after optimization
				// the tap closes the activity.
				if (!optimized) {
					((BatteryApplication) getApplication())
							.getTracker().send(
									new HitBuilders.EventBuilder().setCategory("Optimize Click").setAction("オプティマイズボタンを実際にタップした回数").setLabel(
											"1.0").build());
					if (!runningAppsToggle.isChecked()) {
						killAndOptimize();
					} else {
						animateAppKill();
					}
				} else {
					finish();
				}
				break;
			case R.id.llScreenTimeOut:
				screenTimeoutToggle.setChecked(!screenTimeoutToggle.isChecked());
				if (!screenTimeoutToggle.isChecked()) {
					((TextView) findViewById(R.id.tvScreenTimeOutStatus))
							.setText(getString(R.string.text_will_be_scrennlock_not_off));
				} else {
					((TextView) findViewById(R.id.tvScreenTimeOutStatus))
							.setText(getString(R.string.text_will_be_scrennlock_off));
				}
				break;
			case R.id.llWifi:
				wifiToggle.setChecked(!wifiToggle.isChecked());
				if (!wifiToggle.isChecked()) {
					((TextView) findViewById(R.id.tvWifiStatus))
							.setText(getString(R.string.text_will_be_wifi_not_off));
				} else {
					((TextView) findViewById(R.id.tvWifiStatus)).setText(getString(R.string.text_will_be_wifi_off));
				}
				break;
			case R.id.llBluetooth:
				bluetoothToggle.setChecked(!bluetoothToggle.isChecked());
				if (!bluetoothToggle.isChecked()) {
					((TextView) findViewById(R.id.tvBluetoothStatus))
							.setText(getString(R.string.text_will_be_bluetooth_not_off));
				} else {
					((TextView) findViewById(R.id.tvBluetoothStatus)).setText(getString(R.string.text_will_be_bluetooth_off));
				}
				break;
			case R.id.llBrightness:
				brightnessToggle.setChecked(!brightnessToggle.isChecked());
				if (!brightnessToggle.isChecked()) {
					((TextView) findViewById(R.id.tvBrightnessStatus))
							.setText(getString(R.string.text_will_be_brightness_not_off));
				} else {
					((TextView) findViewById(R.id.tvBrightnessStatus))
							.setText(getString(R.string.text_will_be_brightness_off));
				}
				break;
			case R.id.ivArrow:
			case R.id.ivAppIcon1:
			case R.id.ivAppIcon2:
			case R.id.ivAppIcon3:
			case R.id.ivAppIcon4:
			case R.id.ivAppIcon5:
				// The arrow and all five app icons open the running-app screen.
				ActivityLauncher.startStopRunning(this);
				break;
			case R.id.llGPS:
				try {
					// The GPS row only opens the location settings; a failure to open them is
					// printed and ignored.
					IntentUtils.openLocationSettings(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
		// Every click except the optimize button refreshes the estimate; that button either closes
		// the activity or starts optimization, which freezes the estimate.
		if (v.getId() != R.id.tvOptimizeing) {
			updateEstimate();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Brightness and timeout read the isChecked argument, while Bluetooth and Wi-Fi read the
		// toggle itself; during this callback both hold the same value.
		switch (buttonView.getId()) {
			case R.id.tbBrightness:
				if (isChecked) {
					((TextView) findViewById(R.id.tvBrightnessStatus))
							.setText(getString(R.string.text_will_be_brightness_off));
				} else {
					((TextView) findViewById(R.id.tvBrightnessStatus))
							.setText(getString(R.string.text_will_be_brightness_not_off));
				}
				break;
			case R.id.tbScreenTimeout:
				if (isChecked) {
					((TextView) findViewById(R.id.tvScreenTimeOutStatus))
							.setText(getString(R.string.text_will_be_scrennlock_off));
				} else {
					((TextView) findViewById(R.id.tvScreenTimeOutStatus))
							.setText(getString(R.string.text_will_be_scrennlock_not_off));
				}
				break;
			case R.id.tbBluetooth:
				if (bluetoothToggle.isChecked()) {
					((TextView) findViewById(R.id.tvBluetoothStatus)).setText(getString(R.string.text_will_be_bluetooth_off));
				} else {
					((TextView) findViewById(R.id.tvBluetoothStatus)).setText(getString(R.string.text_will_be_bluetooth_not_off));
				}
				break;
			case R.id.tbWifi:
				if (wifiToggle.isChecked()) {
					((TextView) findViewById(R.id.tvWifiStatus)).setText(getString(R.string.text_will_be_wifi_off));
				} else {
					((TextView) findViewById(R.id.tvWifiStatus)).setText(getString(R.string.text_will_be_wifi_not_off));
				}
				break;
			default:
				break;
		}
		// Every toggle change, including running apps, which has no status text here, recomputes
		// the estimate.
		updateEstimate();
	}

	private ImageView getAppIconView(int i) {
		// Indices 0–4 map to the five icon views in order; any other index returns null, so
		// callers keep i below 5.
		switch (i) {
			case 0:
				return (ImageView) findViewById(R.id.ivAppIcon1);
			case 1:
				return (ImageView) findViewById(R.id.ivAppIcon2);
			case 2:
				return (ImageView) findViewById(R.id.ivAppIcon3);
			case 3:
				return (ImageView) findViewById(R.id.ivAppIcon4);
			case 4:
				return (ImageView) findViewById(R.id.ivAppIcon5);
			default:
				return null;
		}
	}

	final void animateAppKill() {
		// All five icons animate whatever the number of apps; each gets its own animation with a
		// 250 ms start offset.
		for (int i = 0; i < 5; i++) {
			Animation a = AnimationUtils.loadAnimation(this, R.anim.anim_app_kill);
			a.setStartOffset(250);

			if (i == 4) {
				// Only the fifth animation carries the listener, so the follow-up step runs once,
				// when that last icon's animation ends.
				a.setAnimationListener(new OptimizeSlideAnimListener(this));

			}
			getAppIconView(i).startAnimation(a);
		}
	}
}

/*
 * Runs as a sticky service registered for battery-changed broadcasts. Each broadcast copies level,
 * scale, status and plug type into BatteryApplication and refreshes the ongoing status-bar
 * notification. It then launches the alarm or plug screen on changes, calls the callback, and
 * sends a package-local broadcast. A static instance lets other code reach the running service and
 * clear its notification.
 */
package tool.battery.batterydoctor.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import tool.battery.batterydoctor.BatteryApplication;
import tool.battery.batterydoctor.R;
import tool.battery.batterydoctor.activity.MainActivity;
import tool.battery.batterydoctor.util.ActivityLauncher;

/**
 * バッテリーの状態を監視するサービス
 */
public class BatteryService extends Service {

	private static final int NOTIFICATION_ID = 200;

	/** 電池残量を更新したときのブロードキャスト */
	public static final String ACTION_BATTERY_UPDATED = "tool.battery.batterydoctor.BATTERY_UPDATED";

	/**
	 * Set in onCreate and cleared in onDestroy, so it is null outside that span.
	 */
	private static BatteryService instance = null;

	private Callback callback = null;

	/**
	 * -1 means no reading has been seen yet, so the first broadcast only records values and raises
	 * no alarm or plug notice.
	 */
	private int lastPercent = -1;

	private int lastPlugged = -1;

	private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onBatteryChanged(intent);
		}
	};

	public static BatteryService getInstance() {
		return instance;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state
		// right away.
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service if its process is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(batteryReceiver);
		removeFromStatusBar();
		instance = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	final void onBatteryChanged(Intent intent) {
		BatteryApplication app = (BatteryApplication) getApplication();
		app.batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		app.batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		app.batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
		app.chargeType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

		SharedPreferences prefs = getSharedPreferences("preBattery", Context.MODE_PRIVATE);
		if (prefs.getBoolean("pre_key_setting_show_on_status_bar", true)) {
			showOnStatusBar();
		}

		// Converts the level to a percent of the scale: level 45 on scale 50 gives 90.
		int percent = app.batteryLevel * 100 / app.batteryScale;
		boolean pluggedIn = app.chargeType != 0;
		// An alarm needs a previous reading, a changed percent, the master switch on and a
		// matching threshold, so the same percent never alarms twice in a row.
		if (lastPercent != -1 && percent != lastPercent
				&& prefs.getBoolean("intent_extra_charge_battery_enable", false)
				&& isAlarmLevel(prefs, percent, pluggedIn)) {
			ActivityLauncher.showBatteryAlarm(this, percent);
		}
		// Fires only when the plugged state flips from the previous reading; any nonzero plug type
		// counts as plugged in.
		if (lastPlugged != -1 && pluggedIn != (lastPlugged != 0)
				&& prefs.getBoolean("pre_key_setting_pulg_in_out_notification", true)) {
			ActivityLauncher.startPlugInOut(this, percent, pluggedIn);
		}
		lastPercent = percent;
		lastPlugged = app.chargeType;

		if (callback != null) {
			callback.onFinished();
		}
		// setPackage keeps the broadcast inside this app.
		sendBroadcast(new Intent(ACTION_BATTERY_UPDATED).setPackage(getPackageName()));
	}

	// 充電中は 100/70/50/30%、放電中は 20/10% のうち有効なものを通知する
	private static boolean isAlarmLevel(SharedPreferences prefs, int percent, boolean charging) {
		// Only exact percents match: a fall from 21 straight to 19 skips the 20 alarm.
		if (charging) {
			return (percent == 100 && prefs.getBoolean("intent_extra_charge_battery_100", true))
					|| (percent == 70 && prefs.getBoolean("intent_extra_charge_battery_70", false))
					|| (percent == 50 && prefs.getBoolean("intent_extra_charge_battery_50", false))
					|| (percent == 30 && prefs.getBoolean("intent_extra_charge_battery_30", false));
		}
		return (percent == 20 && prefs.getBoolean("intent_extra_low_battery_20", true))
				|| (percent == 10 && prefs.getBoolean("intent_extra_low_battery_10", false));
	}

	public void showOnStatusBar() {
		BatteryApplication app = (BatteryApplication) getApplication();
		Intent intent = new Intent(this, MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
		builder.setContentIntent(contentIntent)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.text_format_status_bar_level, app.batteryLevel * 100 / app.batteryScale))
				.setOngoing(true);
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NOTIFICATION_ID, builder.build());
	}

	/**
	 * Static so callers without a service reference can clear the notification; it does nothing
	 * when no instance exists.
	 */
	public static void removeFromStatusBar() {
		if (instance != null) {
			NotificationManager nm = (NotificationManager) instance.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(NOTIFICATION_ID);
		}
	}
}

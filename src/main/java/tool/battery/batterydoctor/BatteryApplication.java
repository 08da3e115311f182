/*
 * Holds the latest battery readings in public fields that BatteryService overwrites on each
 * battery broadcast, starts that service when the process launches, and lazily creates one shared
 * Tracker.
 */
package tool.battery.batterydoctor;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.google.android.gms.analytics.Tracker;

import tool.battery.batterydoctor.service.BatteryService;

/**
 * アプリケーション：最新のバッテリー状態を保持する
 */
public class BatteryApplication extends Application {

	/** 電池残量 */
	public int batteryLevel = 0;

	/** 電池残量の最大値 */
	public int batteryScale = 100;

	/** 充電状態 */
	public int batteryStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;

	/** 給電の種類 */
	public int chargeType = 0;

	/** MoreApps のお知らせ版数 */
	public int appStoryVersion = 1;

	private Tracker tracker = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// タブが作られる前に電池残量を受け取っておく
		startService(new Intent(this, BatteryService.class));
	}

	/**
	 * Synchronized so that two first calls at once cannot each create a Tracker; every later call
	 * returns the same instance.
	 */
	public synchronized Tracker getTracker() {
		if (tracker == null) {
			tracker = new Tracker();
		}
		return tracker;
	}
}

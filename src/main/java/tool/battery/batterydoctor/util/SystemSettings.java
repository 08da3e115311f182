/*
 * Reads and changes device settings: airplane mode, GPS, Bluetooth, auto-rotate, Wi-Fi, screen
 * timeout, brightness, mobile data and ringer mode. Most methods read system settings or a system
 * service directly. Airplane mode picks its store by SDK level, and mobile data uses reflection on
 * ConnectivityManager internals. Getters return false or 0 when a service is missing or a read
 * fails, so callers cannot tell a failure from an off state.
 */
package tool.battery.batterydoctor.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 系统设置工具类
 *
 */
public final class SystemSettings {

	/**
	 * From API 17 the value is read from Settings.Global, and before that from Settings.System. A
	 * missing value reads as 0, meaning off.
	 */
	public static boolean isAirplaneModeOn(Context context) {
		boolean airplaneModeOn = false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Jelly Bean MR1
			airplaneModeOn = 0 != Settings.Global.getInt(context.getContentResolver(),
					Settings.Global.AIRPLANE_MODE_ON, 0);
		} else {
			airplaneModeOn = 0 != Settings.System.getInt(context.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 0);
		}

		return airplaneModeOn;
	}

	/**
	 * Before API 17 the setting is written and ACTION_AIRPLANE_MODE_CHANGED is broadcast with a
	 * "state" extra. From API 17 the wireless settings screen is opened instead, and enable is not
	 * used.
	 */
	public static void setAirplaneMode(Context context, boolean enable) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// before Jelly Bean MR1
			Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON,
					enable ? 1 : 0);
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			intent.putExtra("state", enable);
			context.sendBroadcast(intent);
		} else {
			Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Returns false when no LocationManager is available.
	 */
	public static boolean isGpsEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm != null) {
			return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}
		return false;
	}

	/**
	 * getDefaultAdapter returns null on devices without Bluetooth. That reads as disabled here and
	 * makes setBluetoothEnabled do nothing.
	 */
	public static boolean isBluetoothEnabled() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			return adapter.isEnabled();
		}
		return false;
	}

	/**
	 * enable and disable only request the change, and the adapter state updates asynchronously.
	 */
	public static void setBluetoothEnabled(boolean enable) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

		if (adapter != null) {
			if (enable) {
				adapter.enable();
			} else {
				adapter.disable();
			}
		}
	}

	/**
	 * Rotation counts as on only when the setting equals 1. If the setting is absent, the
	 * exception is logged and false is returned.
	 */
	public static boolean isAutoRotateOn(Context context) {
		try {
			return (Settings.System.getInt(context.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION) == 1);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Writes 1 or 0 to ACCELEROMETER_ROTATION, the same values isAutoRotateOn checks.
	 */
	public static void setAutoRotate(Context context, boolean enable) {
		if (enable) {
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 1);
		} else {
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0);
		}
	}

	public static boolean isWifiEnabled(Context context) {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		if (wm != null) {
			return wm.isWifiEnabled();
		}

		return false;
	}

	/**
	 * Without a WifiManager nothing is changed.
	 */
	public static void setWifiEnabled(Context context, boolean enable) {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		if (wm != null) {
			wm.setWifiEnabled(enable);
		}

	}

	/**
	 * Returns the timeout in milliseconds, or 0 if reading fails. BatteryTimeEstimator divides
	 * this by 1000 and BatteryUtil compares it with 45000.
	 */
	public static int getScreenTimeout(Context context) {
		int timeout = 0;

		try {
			timeout = Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return timeout;
	}

	/**
	 * Write failures are logged and swallowed, so the caller gets no indication of them.
	 */
	public static void setScreenTimeout(Context context, int milliseconds) {
		try {
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, milliseconds);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Any failure reads as manual brightness.
	 */
	public static boolean isAutoBrightnessOn(Context context) {
		boolean autoBrightness = false;

		try {
			autoBrightness = (Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return autoBrightness;
	}

	public static void setAutoBrightness(Context context, boolean enable) {
		if (enable) {
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		} else {
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		}

	}

	/**
	 * Scales the 0 to 255 brightness to a percent with integer division; for example, 128 × 100 /
	 * 255 = 50.
	 */
	public static int getBrightnessPercent(Context context) {
		int percent = 0;

		try {
			int value = Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
			percent = (value * 100) / 255;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return percent;
	}

	/**
	 * Maps percent back to 0 to 255 and truncates, so 50 becomes 127 and reads back as 49. No
	 * range check is made.
	 */
	public static void setBrightnessPercent(Context context, int precentValue) {
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
				(int) ((precentValue / 100f) * 255));

	}

	/**
	 * Reaches the hidden getMobileDataEnabled through the manager's private mService field. Each
	 * listed reflective failure is logged and returns false, while other exceptions such as
	 * SecurityException propagate.
	 */
	public static boolean isMobileDataEnabled(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		try {
			Class<?> cmClass = Class.forName(cm.getClass().getName());
			Field iConnectivityManagerField = cmClass.getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);

			Object iConnectivityManager = iConnectivityManagerField.get(cm);
			Class<?> iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass()
					.getName());
			Method methodGetDataEnable = iConnectivityManagerClass
					.getDeclaredMethod("getMobileDataEnabled");
			methodGetDataEnable.setAccessible(true);

			return (Boolean) methodGetDataEnable.invoke(iConnectivityManager);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Takes the same reflective route as isMobileDataEnabled, calling setMobileDataEnabled
	 * instead. On a listed failure the call has no effect and nothing is reported.
	 */
	public static void setMobileDataEnabled(Context context, boolean enable) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		try {
			Class<?> cmClass = Class.forName(cm.getClass().getName());
			Field iConnectivityManagerField = cmClass.getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);

			Object iConnectivityManager = iConnectivityManagerField.get(cm);
			Class<?> iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass()
					.getName());
			Method methodSetDataEnable = iConnectivityManagerClass.getDeclaredMethod(
					"setMobileDataEnabled", boolean.class);
			methodSetDataEnable.setAccessible(true);

			methodSetDataEnable.invoke(iConnectivityManager, enable);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	public static boolean isVibrateMode(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		return am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
	}

	/**
	 * Turning vibrate off switches to silent, not to normal ringing.
	 */
	public static void setVibrateMode(Context context, boolean vibrate) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		if (vibrate) {
			am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		} else {
			am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		}
	}

	public static boolean isSilentMode(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		return am.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
	}

	/**
	 * Leaving silent mode checks the current mode: vibrate is kept and anything else becomes
	 * normal, so a phone that is currently silent ends up normal.
	 */
	public static void setSilentMode(Context context, boolean isSilent) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		if (isSilent) {
			am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		} else if (isVibrateMode(context)) {
			am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		} else {
			am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		}
	}

}

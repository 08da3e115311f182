/*
 * Estimates battery times from fixed factors rather than from measurement. A per-SDK factor from
 * getSdkCpuFactor is scaled by battery level and divided by a per-device factor from
 * getDeviceCapacityFactor. Minute bonuses are then added, based on current system settings read
 * through SystemSettings and BatteryUtil. Results come back as {hours, minutes} arrays or as
 * formatted text in a TextView. getProcessCpuTime separately reads a process's CPU ticks from
 * procfs.
 */
package tool.battery.batterydoctor.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import jp.panda.ilibrary.utils.PreferenceHelper;

import tool.battery.batterydoctor.BatteryApplication;
import tool.battery.batterydoctor.R;

public final class BatteryTimeEstimator {

	/**
	 * Fields 13 and 14 (zero-based) of /proc/<pid>/stat are the user and system CPU times in clock
	 * ticks, and their sum is returned. Any failure is swallowed and yields 0, including a missing
	 * file that leaves cpuInfo null.
	 */
	public static long getProcessCpuTime(int pid) {
		String cpuInfo = null;
		long time = 0;
		try {
			cpuInfo = readProcStat(pid);
			String[] cpuInfoArray = cpuInfo.split(" +");
			time = Long.parseLong(cpuInfoArray[13]) + Long.parseLong(cpuInfoArray[14]);
		} catch (Exception ex) {
		}

		return time;
	}

	/**
	 * Returns the single line of /proc/<pid>/stat, or null if the file cannot be opened or is
	 * empty. The finally block closes the reader on every path.
	 */
	private static String readProcStat(int pid) {
		String path = String.format("/proc/%d/stat", pid);
		BufferedReader reader = null;
		String line = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
			String firstLine = reader.readLine();
			if (firstLine != null) {
				line = firstLine;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e) {
			}
		}

		return line;
	}

	/**
	 * Returns {hours, minutes} left to full charge. Example on SDK 19+ with AC power at 50%:
	 * sumFactor = 2700 × 0.5 = 1350, hours = 1350 / 950 = 1, minutes = (400 / 950) × 60 = 25. Any
	 * plug type other than AC, including unplugged, uses the 700 divisor.
	 */
	public static Integer[] estimateUsageTime(int plugged, int battery) {
		Integer[] times = new Integer[2];
		int cpuFactor = getSdkCpuFactor();
		int chargeFactor = plugged == BatteryManager.BATTERY_PLUGGED_AC ? 950 : 700;
		int sumFactor = (int) (cpuFactor * ((100 - battery) / 100f));
		times[0] = sumFactor / chargeFactor;
		times[1] = (int) ((float) (sumFactor % chargeFactor) / chargeFactor * 60);
		return times;
	}
	
	/**
	 * Returns {hours, minutes} of remaining use. Example with SDK 19+, level 50 and scale 100: f =
	 * 2700 / 132 × 0.5 ≈ 10.23, which gives 10 h and 13 min before the settings bonuses.
	 */
	public static Integer[] estimateRemainingTime(Context context, int level, int scale) {
		Integer[] times = new Integer[2];
		PreferenceHelper preference = new PreferenceHelper(context, "preBattery");
		int cpuFactor = getSdkCpuFactor();
		// The stored value is divided by 60 with integer division, so only whole hours of it are
		// added. The default of 1 adds nothing.
		int addTime = preference.getInt("pre_key_optimize_add_remaing", 1);
		// The flag is fixed at 12, so this estimate always uses the capacity factor 132.
		int capacityFactor = getDeviceCapacityFactor(12);
		float f = ((float) cpuFactor / capacityFactor) * ((float) level / scale);
		times[0] = (int) f;
		times[0] += (addTime / 60);
		f = (float) (f + (addTime / 60)) - times[0];
		times[1] = (int) (f * 60); // remaining minute
		
		// Each setting adds a fixed number of minutes, chosen by whether that setting is on. For
		// example, Wi-Fi off adds 21 and Wi-Fi on adds 0.
		int minuteImpacted = 0;

		boolean b = SystemSettings.isWifiEnabled(context);
		minuteImpacted += (b ? 0 : 21);
		b = SystemSettings.isMobileDataEnabled(context);
		minuteImpacted += (b ? 0 : 244);
		b = SystemSettings.isGpsEnabled(context);
		minuteImpacted += (b ? 0 : 112);
		b = ContentResolver.getMasterSyncAutomatically();
		minuteImpacted += (b ? 0 : 15);
		b = SystemSettings.isAirplaneModeOn(context);
		minuteImpacted += (b ? 300 : 120);
		b = SystemSettings.isAutoRotateOn(context);
		minuteImpacted += (b ? 0 : 18);
		b = SystemSettings.isBluetoothEnabled();
		minuteImpacted += (b ? 0 : 25);
		b = SystemSettings.isAutoBrightnessOn(context);
		int val = SystemSettings.getBrightnessPercent(context);
		int brightnessLevel = BatteryUtil.getBrightnessGrade(b, val);
		// Grades come from BatteryUtil.getBrightnessGrade: 5 means automatic brightness and 0 to 4
		// are rising manual bands. Every grade it can return has a case.
		switch (brightnessLevel) {
		case 5:
			minuteImpacted += 15;
			break;
		case 0:
			minuteImpacted += 37;
			break;
		case 1:
			minuteImpacted += 29;
			break;
		case 2:
			minuteImpacted += 21;
			break;
		case 3:
			minuteImpacted += 10;
			break;
		case 4:
			minuteImpacted += 5;
			break;
		}
		// screen timeout
		val = SystemSettings.getScreenTimeout(context) / 1000; // second
		// The timeout is converted to whole seconds. Values from 0 to 15 s add the most minutes
		// and 1800 s or more adds the least. A negative second count matches no branch.
		if (val >= 0 && val <= 15)
			minuteImpacted += 41;
		else if (16 <= val && val <= 45)
			minuteImpacted += 38;
		else if (46 <= val && val <= 85)
			minuteImpacted += 31;
		else if (86 <= val && val <= 350)
			minuteImpacted += 26;
		else if (351 <= val && val <= 1799)
			minuteImpacted += 10;
		else if (1800 <= val)
			minuteImpacted += 2;

		// Whole hours of the bonus go to the hour field first, then the leftover minutes are added
		// with a carry. Example: {10, 13} plus 150 bonus minutes gives {12, 43}. With 50 already
		// in times[1], 30 leftover minutes would give one extra hour and 20 minutes.
		times[0] += minuteImpacted / 60;
		minuteImpacted %= 60;
		if (times[1] + minuteImpacted >= 60) {
			times[0] += 1;
			times[1] += minuteImpacted - 60;
		} else {
			times[1] += minuteImpacted;
		}
		return times;
	}

	/**
	 * Maps Build.VERSION.SDK_INT to a base factor. SDK 19 and above use 2700, and the earlier
	 * ranges cover every lower level.
	 */
	private static int getSdkCpuFactor() {
		int units = 2400;
		int sdk = Build.VERSION.SDK_INT;
		if (sdk <= 8) {
			units = 1200;
		} else if (9 <= sdk && sdk <= 10) {
			units = 1400;
		} else if (11 <= sdk && sdk <= 13) {
			units = 2400;
		} else if (14 <= sdk && sdk <= 15) {
			units = 1800;
		} else if (sdk == 16) {
			units = 2100;
		} else if (sdk == 17) {
			units = 2300;
		} else if (sdk == 18) {
			units = 2400;
		} else {
			units = 2700; //  kitkat+
		}
		return units;
	}

	/**
	 * Flags 3 and 5 keep the initial 310, and any flag outside 0 to 12 returns 0.
	 */
	private static int getDeviceCapacityFactor(int flag) {
		int units = 310;
		switch (flag) {
		case 0:
			units = 31;
			break;
		case 1:
			units = 420;
			break;
		case 2:
			units = 350;
			break;
		case 3:
		case 5:
			break;
		case 4:
			units = 450;
			break;
		case 6:
			units = 490;
			break;
		case 7:
			units = 650;
			break;
		case 8:
			units = 260;
			break;
		case 9:
			units = 290;
			break;
		case 10:
			units = 430;
			break;
		case 11:
			units = 690;
			break;
		case 12:
			units = 132;
			break;
		default:
			units = 0;
			break;
		}

		return units;
	}

	public static void showLaterTime(Activity context, int flag, TextView txt) {
		// Reads the level and scale cached on BatteryApplication, so those must be set before this
		// runs. The fraction of an hour is shown as minutes; for example, f = 3.5 prints 3 and 30.
		BatteryApplication application = (BatteryApplication) context.getApplication();
		float f = ((float) getSdkCpuFactor() / getDeviceCapacityFactor(flag))
				* ((float) application.batteryLevel / application.batteryScale);
		String laterTime = String.format(
				context.getString(R.string.text_battery_later_time), (int) f,
				(int) ((f - (int) f) * 60));
		txt.setText(laterTime);
	}

}

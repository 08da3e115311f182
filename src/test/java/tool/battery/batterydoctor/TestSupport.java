/*
 * Static helpers shared by the Robolectric tests. They register fake installed and running apps
 * with the shadow package and activity managers, build battery-changed intents, and poll the main
 * looper until a condition holds. waitFor underlies nextStartedActivity and the tests' waits on
 * lists and texts, and killedPackage reads back what the shadow activity manager recorded.
 */
package tool.battery.batterydoctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.os.BatteryManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** Data and waits shared by the tests: installed apps, running processes, battery broadcasts. */
public final class TestSupport {

	/**
	 * Each installApp call with a pid adds one entry here and hands the whole list to the shadow
	 * activity manager, so every process installed so far is reported together.
	 */
	private static final List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Installs a launcher app; a pid above zero also lists it as a running process. */
	public static void installApp(String packageName, String label, int pid, long dataSize) {
		// The stats set both code size and data size to dataSize. For example,
		// installApp("com.example.mail", "Mail", 7, 1024) records 1024 for each and lists one
		// process with pid 7.
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.name = label;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
		PackageStats stats = new PackageStats(packageName);
		stats.codeSize = dataSize;
		stats.dataSize = dataSize;
		shadowOf(app().getPackageManager()).addPackage(info, stats);
		// A launcher activity named after the package plus .Main, with a MAIN and LAUNCHER filter,
		// makes the app show up in launcher-intent queries.
		ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(launcher, filter);
		if (pid > 0) {
			ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(packageName, pid, null);
			processes.add(process);
			ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
			shadowOf(am).setProcesses(processes);
		}
	}

	/** The last package whose background processes the app asked the system to kill. */
	public static String killedPackage() {
		return shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage();
	}

	/**
	 * The scale is fixed at 100, so level is the percentage. Any non-zero plugged value reports
	 * charging and zero reports discharging; batteryIntent(40, 0), for example, is 40% on battery.
	 */
	public static Intent batteryIntent(int level, int plugged) {
		Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
		intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
		intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
		intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
		intent.putExtra(BatteryManager.EXTRA_STATUS, plugged != 0
				? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING);
		return intent;
	}

	/** Runs the main looper until the condition holds, for at most five seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is tested before each round, so one that already holds returns at once
		// without idling. Each round runs the main looper's pending tasks and sleeps 20 ms to give
		// background threads time.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Waits for the next activity the app starts. */
	public static Intent nextStartedActivity() throws Exception {
		final Intent[] started = new Intent[1];
		// A lambda can't assign a local, so a one-slot array holds the intent. Each poll pops one
		// intent from the queue, and the first non-null one is returned.
		waitFor(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
		return started[0];
	}

	/**
	 * Closes the cursor after reading its row count, so the caller must not use the cursor again.
	 */
	public static int count(Cursor cursor) {
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
}

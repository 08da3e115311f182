/*
 * Tests the memory watch started at boot and its low-memory notice with id 300. Before each test a
 * fake "proc/meminfo" is written under the working directory with a total of 1000000 kB, which
 * TOTAL matches in bytes. The free memory itself is set through the shadow ActivityManager.
 * startWatch creates the service and waits for its private timer. runCheck then runs one
 * MemoryCheckTask directly instead of waiting for the timer. The preference
 * pref_key_battery_dorain_title holds the time of the last notice, which limits notices to one per
 * three hours.
 */
package tool.battery.batterydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tool.battery.batterydoctor.TestSupport.app;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import tool.battery.batterydoctor.service.WatchMemoryService;

/** Job 16: the memory watch, started at boot, and its low-memory notice. */
@RunWith(RobolectricTestRunner.class)
public class MemoryWatchTest {

	/**
	 * 1000000 kB in bytes, so TOTAL / 10 is 10% free memory.
	 */
	private static final long TOTAL = 1000000L * 1024;

	private final File procDir = new File("proc");
	private final File meminfo = new File(procDir, "meminfo");
	private boolean madeDir;
	private ServiceController<WatchMemoryService> watch;

	@Before
	public void writeMeminfo() throws Exception {
		// mkdir returns false when the directory already exists; the flag then stops cleanup from
		// deleting a directory this test did not make.
		madeDir = procDir.mkdir();
		try (FileWriter out = new FileWriter(meminfo)) {
			out.write("MemTotal:        1000000 kB\nMemFree:          100000 kB\n");
		}
	}

	@After
	public void removeMeminfo() {
		if (watch != null) {
			watch.destroy();
		}
		meminfo.delete();
		if (madeDir) {
			procDir.delete();
		}
	}

	private static void freeMemory(long bytes) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.availMem = bytes;
		// Both fields are set, so the check can work out the share of memory in use.
		info.totalMem = TOTAL;
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
	}

	private static SharedPreferences prefs() {
		return app().getSharedPreferences("preBattery", Context.MODE_PRIVATE);
	}

	private static NotificationManager notifications() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private WatchMemoryService startWatch(Intent intent) throws Exception {
		watch = Robolectric.buildService(WatchMemoryService.class, intent).create();
		Field timer = WatchMemoryService.class.getDeclaredField("timer");
		timer.setAccessible(true);
		// The timer field is set once the service has scheduled its check, so polling it means the
		// service is ready.
		TestSupport.waitFor(() -> timer.get(watch.get()) != null);
		return watch.get();
	}

	/** Runs the check that the service's timer runs every minute. */
	private static void runCheck(WatchMemoryService service) throws Exception {
		// The task class is not public, so its constructor taking the service is reached through
		// reflection.
		Constructor<?> task = Class.forName("tool.battery.batterydoctor.service.MemoryCheckTask")
				.getDeclaredConstructor(WatchMemoryService.class);
		task.setAccessible(true);
		((Runnable) task.newInstance(service)).run();
	}

	private static Intent boot() {
		// Drains any services started earlier, so the value returned below can only come from the
		// boot broadcast; it is null when nothing started.
		while (shadowOf(app()).getNextStartedService() != null) {
		}
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app()).getNextStartedService();
	}

	@Test
	public void bootStartsMemoryWatchThatNotifiesWhenMemoryIsLow() throws Exception {
		// 10% free memory is expected to read as 90% in use in the notice text.
		freeMemory(TOTAL / 10);
		Intent start = boot();
		assertEquals(WatchMemoryService.class.getName(), start.getComponent().getClassName());
		long before = System.currentTimeMillis();

		runCheck(startWatch(start));

		Notification notice = shadowOf(notifications()).getNotification(300);
		assertNotNull(notice);
		assertEquals("Battery drain", shadowOf(notice).getContentTitle().toString());
		assertEquals("90% of memory in use. Tap to free memory.", shadowOf(notice).getContentText().toString());
		// The check records when it posted the notice, at or after the moment taken before it ran.
		assertTrue(prefs().getLong("pref_key_battery_dorain_title", 0) >= before);
	}

	@Test
	public void bootLeavesMemoryWatchOffWhenTheSettingIsOff() {
		prefs().edit().putBoolean("pref_key_key_battery_dorain", false).commit();
		assertNull(boot());
	}

	@Test
	public void noticeNeedsAtMostTwentyPercentFreeAndThreeHoursSinceTheLastOne() throws Exception {
		WatchMemoryService service = startWatch(WatchMemoryService.createIntent(app()));
		long hour = 60 * 60 * 1000L;

		// 25% free is above the 20% limit, so no notice.
		freeMemory(TOTAL / 4);
		runCheck(service);
		assertNull(shadowOf(notifications()).getNotification(300));

		// Exactly 20% free qualifies, but a notice two hours ago blocks a new one, and the stored
		// time stays unchanged.
		freeMemory(TOTAL / 5);
		long recent = System.currentTimeMillis() - 2 * hour;
		prefs().edit().putLong("pref_key_battery_dorain_title", recent).commit();
		runCheck(service);
		assertNull(shadowOf(notifications()).getNotification(300));
		assertEquals(recent, prefs().getLong("pref_key_battery_dorain_title", 0));

		// Just over three hours since the last notice lets a new one through at the same 20%.
		prefs().edit().putLong("pref_key_battery_dorain_title", System.currentTimeMillis() - 3 * hour - 1000).commit();
		runCheck(service);
		assertNotNull(shadowOf(notifications()).getNotification(300));

		notifications().cancelAll();
		// The notice just posted stored the current time, so an immediate second check posts
		// nothing.
		runCheck(service);
		assertNull(shadowOf(notifications()).getNotification(300));
	}
}

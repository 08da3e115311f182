/*
 * Checks how BatteryService turns battery broadcasts into state, notices and started screens. Each
 * reading is a broadcast followed by an idle main looper. The service stores the level in
 * BatteryApplication, keeps an ongoing status notice with id 200 and starts AlarmDialog when the
 * level reaches an enabled mark. It starts PlugInOutActivity when the plug state changes.
 * started() drains the activities started so far into labels such as "alarm 100" or "out 21", and
 * the "preBattery" preferences switch each behaviour on or off.
 */
package tool.battery.batterydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tool.battery.batterydoctor.TestSupport.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import tool.battery.batterydoctor.activity.AlarmDialog;
import tool.battery.batterydoctor.activity.MainActivity;
import tool.battery.batterydoctor.activity.PlugInOutActivity;
import tool.battery.batterydoctor.service.BatteryService;

/** Job 15: BatteryService keeps the level, the status bar notice, the level alerts and the plug toast. */
@RunWith(RobolectricTestRunner.class)
public class BatteryWatchTest {

	private static final int AC = BatteryManager.BATTERY_PLUGGED_AC;
	private static final int USB = BatteryManager.BATTERY_PLUGGED_USB;

	/**
	 * Destroyed after each test, so one test's receiver does not see the next test's broadcasts.
	 */
	private ServiceController<BatteryService> service;

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
	}

	@Test
	public void batteryBroadcastsKeepLevelNoticeAlertAndPlugToast() throws Exception {
		prefs().edit().putBoolean("intent_extra_charge_battery_enable", true).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(BatteryService.class.getName(), started.getComponent().getClassName());
		// Built from the intent MainActivity asked for, then given a first start command.
		service = Robolectric.buildService(BatteryService.class, started).create().startCommand(0, 1);

		battery(99, AC);
		assertEquals(99, ((BatteryApplication) app()).batteryLevel);
		assertEquals("Battery level 99%", text(notification(200)));
		assertTrue((notification(200).flags & Notification.FLAG_ONGOING_EVENT) != 0);

		// Reaching 100 on AC with alerts enabled opens AlarmDialog, which posts the charge-status
		// notice.
		battery(100, AC);
		Intent alarm = TestSupport.nextStartedActivity();
		assertEquals(AlarmDialog.class.getName(), alarm.getComponent().getClassName());
		Robolectric.buildActivity(AlarmDialog.class, alarm).setup();
		assertEquals("Battery level reached 100%", text(notification(R.id.notification_id_chargin_status)));
		assertEquals("Battery level 100%", text(notification(200)));

		// Unplugging while the level stays 100 counts as a plug change and starts the plug screen,
		// whose toast reports the level.
		battery(100, 0);
		Intent plug = TestSupport.nextStartedActivity();
		assertEquals(PlugInOutActivity.class.getName(), plug.getComponent().getClassName());
		Robolectric.buildActivity(PlugInOutActivity.class, plug).setup();
		shadowOf(Looper.getMainLooper()).idle();
		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast);
		assertEquals("Charger disconnected: 100%", toast.getText().toString());
	}

	@Test
	public void alertsOnlyWhenLevelChangesToALevelEnabledForThePlugState() {
		prefs().edit().putBoolean("intent_extra_charge_battery_enable", true)
				.putBoolean("intent_extra_charge_battery_70", true).commit();
		createService();

		// The first reading only sets the baseline, so no alert fires; after 99, returning to 100
		// alerts once, and a repeated 100 does not.
		battery(100, AC);
		assertEquals(Collections.emptyList(), started());
		battery(99, AC);
		battery(100, AC);
		battery(100, AC);
		assertEquals(Arrays.asList("alarm 100"), started());

		// On AC the 70 mark alerts because its key is on, while 50 and 20 stay quiet.
		battery(70, AC);
		battery(50, AC);
		battery(20, AC);
		assertEquals(Arrays.asList("alarm 70"), started());

		// Unplugging at 21 starts only the plug-out screen; 20 then alerts while unplugged, and
		// neither 10 nor 70 alerts in that state.
		battery(21, 0);
		battery(20, 0);
		battery(10, 0);
		battery(70, 0);
		assertEquals(Arrays.asList("out 21", "alarm 20"), started());

		// With the master switch off, 20 gives no alert, and 21 with the plug state unchanged
		// gives no plug screen.
		prefs().edit().putBoolean("intent_extra_charge_battery_enable", false).commit();
		battery(21, 0);
		battery(20, 0);
		assertEquals(Collections.emptyList(), started());
	}

	@Test
	public void plugToastOnlyOnPlugChangesAndNothingShownWhenSettingsAreOff() {
		createService();
		// The first reading is only the baseline; USB then counts as plugged in, switching to AC
		// is no change, and unplugging at 49 is the second event.
		battery(50, 0);
		battery(50, USB);
		battery(50, AC);
		battery(49, 0);
		assertEquals(Arrays.asList("in 50", "out 49"), started());

		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing the notices first lets the count below show that nothing new was posted once
		// both settings are off.
		nm.cancelAll();
		prefs().edit().putBoolean("pre_key_setting_pulg_in_out_notification", false)
				.putBoolean("pre_key_setting_show_on_status_bar", false).commit();
		battery(49, AC);
		battery(49, 0);
		assertEquals(Collections.emptyList(), started());
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	private void createService() {
		service = Robolectric.buildService(BatteryService.class, new Intent(app(), BatteryService.class)).create();
	}

	private static SharedPreferences prefs() {
		return app().getSharedPreferences("preBattery", Context.MODE_PRIVATE);
	}

	private static void battery(int level, int plugged) {
		app().sendBroadcast(TestSupport.batteryIntent(level, plugged));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> started() {
		List<String> started = new ArrayList<>();
		Intent next;
		while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
			String what = next.getComponent().getClassName().equals(AlarmDialog.class.getName()) ? "alarm "
					: next.getBooleanExtra("intent_extra_plug_in_flag", false) ? "in " : "out ";
			// The shadow hands back the latest start first, so inserting at index 0 lists them in
			// start order; a missing percent extra shows as -1.
			started.add(0, what + next.getIntExtra("intent_extra_battery_chage_persent", -1));
		}
		return started;
	}

	private static Notification notification(int id) {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getNotification(id);
		assertTrue("no notification " + id, notification != null);
		return notification;
	}

	private static String text(Notification notification) {
		// String.valueOf turns a missing text into "null", so the assertion fails with a readable
		// value.
		return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
	}
}

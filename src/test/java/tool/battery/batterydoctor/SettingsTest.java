/*
 * Robolectric tests that drive the settings page of the main screen's pager and the two settings
 * screens it leads to, checking toggles against the preferences file, the notification manager and
 * the service start and stop queues. openSettingsTab keeps the main activity's controller in a
 * field so that a test can pause and resume it, which makes the tab redraw its labels. The battery
 * service controller is kept so that the After method can destroy it. click empties the
 * started-activity queue, clicks and idles, so each intent it returns belongs to that click, or is
 * null when the click started nothing.
 */
package tool.battery.batterydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static tool.battery.batterydoctor.TestSupport.app;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import tool.battery.batterydoctor.activity.MainActivity;
import tool.battery.batterydoctor.activity.SettingChargeNotificationActivity;
import tool.battery.batterydoctor.activity.SettingTaskKillActivity;
import tool.battery.batterydoctor.activity.WhiteListActivity;
import tool.battery.batterydoctor.database.AppInfoTable;
import tool.battery.batterydoctor.recommend.RecommendAppActivity;
import tool.battery.batterydoctor.service.BatteryService;
import tool.battery.batterydoctor.service.WatchMemoryService;

/** Jobs 12, 13 and 14: the settings tab, the charge alert settings and the task kill settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private ActivityController<MainActivity> main;
	private ServiceController<BatteryService> batteryService;

	/**
	 * Only the first test creates the battery service; the other tests leave this field null, so
	 * nothing is destroyed.
	 */
	@After
	public void stopBatteryService() {
		if (batteryService != null) {
			batteryService.destroy();
		}
	}

	/**
	 * idle lets the pager attach the fifth page. The fragment is then looked up by the tag the
	 * support FragmentPagerAdapter gives its pages: android:switcher:, then the pager id, then the
	 * item id, here 4.
	 */
	private View openSettingsTab() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		((ViewPager) main.get().findViewById(R.id.pager)).setCurrentItem(4);
		shadowOf(Looper.getMainLooper()).idle();
		return main.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":4").getView();
	}

	/**
	 * Every preference key in these tests is read from this one private file. Each boolean is read
	 * with a default of true, so assertFalse proves the code wrote false, because a missing key
	 * would give true.
	 */
	private static SharedPreferences prefs() {
		return app().getSharedPreferences("preBattery", Context.MODE_PRIVATE);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * The empty while body only pops queued intents. The method returns null when the click starts
	 * no activity.
	 */
	private static Intent click(View root, int id) throws Exception {
		while (shadowOf(app()).getNextStartedActivity() != null) {
		}
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app()).getNextStartedActivity();
	}

	/**
	 * Adds an app row marked white-listed through the app's content provider; the settings tab's
	 * count is expected to reflect such rows.
	 */
	private static void whiteListed(String packageName) {
		ContentValues values = new ContentValues();
		values.put("package_name", packageName);
		values.put("white_list", 1);
		app().getContentResolver().insert(AppInfoTable.getContentUri(), values);
	}

	@Test
	public void settingsTabSwitchesStatusNoticePlugToastAndMemoryWatchAndShowsAlertsAndWhiteList() throws Exception {
		// Two white-listed rows give the count text "2 apps ", trailing space included.
		whiteListed("com.example.notes");
		whiteListed("com.example.maps");
		// Turns on the 50% charge alert. The expected status text lists 50% together with 100% and
		// 20%; the charge alert test shows that those two are on by default.
		prefs().edit().putBoolean("intent_extra_charge_battery_50", true).commit();
		View tab = openSettingsTab();
		// Opening the settings page queues a start of the battery service, and this builds and
		// creates the service from that queued intent. After a 40% unplugged battery broadcast,
		// notification 200 must be present.
		batteryService = Robolectric.buildService(BatteryService.class, shadowOf(app()).getNextStartedService()).create();
		app().sendBroadcast(TestSupport.batteryIntent(40, 0));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(200));

		assertEquals("2 apps ", text(tab, R.id.tvWhiteListCount));
		assertEquals("ON", text(tab, R.id.tvChargeNotification));
		assertEquals(" -  50% 100% 20%", text(tab, R.id.tvChargeNotificationStatus));

		// The status-bar toggle removes notification 200, and a second click brings it back.
		tab.findViewById(R.id.tbShowOnStatusBar).performClick();
		assertNull(shadowOf(nm).getNotification(200));
		tab.findViewById(R.id.tbShowOnStatusBar).performClick();
		assertNotNull(shadowOf(nm).getNotification(200));

		tab.findViewById(R.id.tbPlugInOut).performClick();
		assertFalse(prefs().getBoolean("pre_key_setting_pulg_in_out_notification", true));

		// Turning the drain toggle off writes false and stops WatchMemoryService. The start queue
		// is then emptied, so the next started service read is the one the second click starts.
		tab.findViewById(R.id.tbBatteryDorain).performClick();
		assertFalse(prefs().getBoolean("pref_key_key_battery_dorain", true));
		assertEquals(WatchMemoryService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		while (shadowOf(app()).getNextStartedService() != null) {
		}
		tab.findViewById(R.id.tbBatteryDorain).performClick();
		assertEquals(WatchMemoryService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void settingsRowsOpenWhiteListChargeAlertsMarketMailShareAndMoreAppsExceptInJapanese() throws Exception {
		View tab = openSettingsTab();
		String market = "market://details?id=" + app().getPackageName();
		// Rate opens the store page for this app's own package. Feedback sends a mailto SENDTO
		// intent, share wraps a text intent carrying the same store link in a chooser, and more
		// apps opens the recommended screen.
		assertEquals(WhiteListActivity.class.getName(), click(tab, R.id.llTaskKill).getComponent().getClassName());
		assertEquals(SettingChargeNotificationActivity.class.getName(), click(tab, R.id.llChargeNotification).getComponent().getClassName());
		Intent rate = click(tab, R.id.llRateUs);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(market, rate.getDataString());
		Intent mail = click(tab, R.id.llFeedback);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@app.example?subject=Battery Doctor feedback", mail.getDataString());
		Intent share = click(tab, R.id.llShareThisApp);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Try Battery Doctor: " + market, shared.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(RecommendAppActivity.class.getName(), click(tab, R.id.llMoreApps).getComponent().getClassName());

		// With Japan as the default locale, the more-apps row starts nothing. The default locale
		// is JVM-wide, so the finally block restores it to keep it from leaking into later tests.
		Locale locale = Locale.getDefault();
		try {
			Locale.setDefault(Locale.JAPAN);
			assertNull(click(tab, R.id.llMoreApps));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void chargeAlertScreenTogglesLevelsAndSettingsTabShowsThemOrOff() throws Exception {
		View tab = openSettingsTab();
		// The charge alert screen is built from the intent its settings row starts.
		SettingChargeNotificationActivity screen = Robolectric.buildActivity(SettingChargeNotificationActivity.class,
				click(tab, R.id.llChargeNotification)).setup().get();
		// Both the level rows and the check icons toggle a level. This loop turns 100% and 20% off
		// and 70% and 10% on, leaving 70% and 10% as the only levels on.
		for (int id : new int[] {R.id.ll100Persent, R.id.ivCheck70, R.id.ll10Persent, R.id.ivCheck20}) {
			screen.findViewById(id).performClick();
		}
		assertFalse(prefs().getBoolean("intent_extra_charge_battery_100", true));
		// A level that is off gets a light grey label, and one that is on gets a blue label.
		assertEquals(app().getResources().getColor(R.color.text_color_light_grya), ((TextView) screen.findViewById(R.id.tv100Persent)).getCurrentTextColor());
		assertEquals(app().getResources().getColor(R.color.text_color_blue), ((TextView) screen.findViewById(R.id.tv70Persent)).getCurrentTextColor());
		// The tab shows the new alert state only after the main activity is paused and resumed.
		main.pause().resume();
		assertEquals("ON", text(tab, R.id.tvChargeNotification));
		assertEquals(" -  70% 10%", text(tab, R.id.tvChargeNotificationStatus));

		// Turning off 70% and 10% leaves no level on, so the tab then reads OFF.
		screen.findViewById(R.id.ll70Persent).performClick();
		screen.findViewById(R.id.ivCheck10).performClick();
		main.pause().resume();
		assertEquals("OFF", text(tab, R.id.tvChargeNotification));
	}

	@Test
	public void taskKillScreenSwitchIsKeptAndLinksToWhiteList() throws Exception {
		// The task kill switch starts ON; a click turns it OFF and stores false. A second instance
		// built from the same intent reads the stored value back as unchecked and OFF.
		Intent start = new Intent(app(), SettingTaskKillActivity.class);
		SettingTaskKillActivity screen = Robolectric.buildActivity(SettingTaskKillActivity.class, start).setup().get();
		// text needs a root view, so the window's decor view is passed.
		assertEquals("ON", text(screen.getWindow().getDecorView(), R.id.tvTaskKill));
		screen.findViewById(R.id.tbTaskKill).performClick();
		assertEquals("OFF", text(screen.getWindow().getDecorView(), R.id.tvTaskKill));
		assertFalse(prefs().getBoolean("pre_key_setting_task_kill", true));

		SettingTaskKillActivity again = Robolectric.buildActivity(SettingTaskKillActivity.class, start).setup().get();
		assertFalse(((ToggleButton) again.findViewById(R.id.tbTaskKill)).isChecked());
		assertEquals("OFF", text(again.getWindow().getDecorView(), R.id.tvTaskKill));
		assertEquals(WhiteListActivity.class.getName(), click(again.getWindow().getDecorView(), R.id.llWhiteList).getComponent().getClassName());
	}
}

/*
 * Checks the optimize flow: the battery summary on MainActivity, and OptimizeCleanActivity, which
 * shows rows for settings and running apps, applies the checked ones and stops apps without the
 * temporary white-list flag. quietPhone resets each test to a phone with little to optimize. Each
 * test then turns on what it needs and seeds app_info rows through runningApp. openOptimize and
 * click advance the main looper clock so delayed work on the screen has run. Results are read back
 * from system settings, the radios, the app_info rows and the preBattery preferences.
 */
package tool.battery.batterydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tool.battery.batterydoctor.TestSupport.app;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import tool.battery.batterydoctor.activity.MainActivity;
import tool.battery.batterydoctor.activity.OptimizeCleanActivity;
import tool.battery.batterydoctor.activity.StopRunningActivity;
import tool.battery.batterydoctor.database.AppInfoTable;
import tool.battery.batterydoctor.service.BatteryService;

@RunWith(RobolectricTestRunner.class)
public class OptimizeTest {

	/**
	 * Set in quietPhone before each test and shared by the helpers and the tests.
	 */
	private ContentResolver resolver;

	@Before
	public void quietPhone() {
		resolver = app().getContentResolver();
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 255);
		Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 30000);
		wifi().setWifiEnabled(false);
		BluetoothAdapter.getDefaultAdapter().disable();
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
	}

	private static WifiManager wifi() {
		return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
	}

	private static SharedPreferences prefs() {
		// The preference file where the screen stores the last kill time and the saved minutes.
		return app().getSharedPreferences("preBattery", Context.MODE_PRIVATE);
	}

	/**
	 * Inserts an app_info row marked running with the given cpu count. A true tmpWhiteList marks
	 * the app to be kept. Returns the row URI, which isRunning reads back.
	 */
	private Uri runningApp(String packageName, int pid, int cpuCount, boolean tmpWhiteList) {
		ContentValues values = new ContentValues();
		values.put("package_name", packageName);
		values.put("app_name", packageName);
		values.put("process_id", pid);
		values.put("running", 1);
		values.put("cpu_count", cpuCount);
		values.put("tmp_white_list", tmpWhiteList ? 1 : 0);
		return resolver.insert(AppInfoTable.getContentUri(), values);
	}

	private boolean isRunning(Uri row) {
		Cursor cursor = resolver.query(row, null, null, null, null);
		// Yields true only when the running column holds 1.
		boolean running = cursor.getInt(cursor.getColumnIndex("running")) == 1;
		cursor.close();
		return running;
	}

	private static OptimizeCleanActivity openOptimize() {
		OptimizeCleanActivity activity = Robolectric.buildActivity(OptimizeCleanActivity.class,
				new Intent(app(), OptimizeCleanActivity.class)).setup().get();
		// Three seconds of looper time let the screen's delayed setup finish before any view is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return activity;
	}

	private static void click(OptimizeCleanActivity activity, int id) {
		activity.findViewById(id).performClick();
		// Each click is followed by five seconds of looper time, so delayed results of the click
		// have landed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void optimizeTabShowsBatteryLevelAndRemainingTimeAndOpensOptimizeScreen() throws Exception {
		// Builds BatteryService from the intent the app start recorded and creates it before the
		// broadcast; it is destroyed at the end.
		ServiceController<BatteryService> service = Robolectric.buildService(BatteryService.class, shadowOf(app()).getNextStartedService()).create();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup().get();
		app().sendBroadcast(TestSupport.batteryIntent(57, 0));
		shadowOf(Looper.getMainLooper()).idle();

		// A battery level of 57 gives the shown remaining time of 21 h 47 min.
		assertEquals("57", text(main, R.id.tvBatteryPersent));
		assertEquals("21", text(main, R.id.tvHour));
		assertEquals("47", text(main, R.id.tvMinuits));
		main.findViewById(R.id.tvOptimize).performClick();
		assertEquals(OptimizeCleanActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
		service.destroy();
	}

	@Test
	public void optimizeAppliesCheckedSettingsStopsRunningAppsAndSharesSavedTime() throws Exception {
		// Manual brightness 204, a 10 min timeout, and wifi and Bluetooth on make every settings
		// row appear. GPS stays off from quietPhone, so its row is hidden.
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 204);
		Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 600000);
		wifi().setWifiEnabled(true);
		BluetoothAdapter.getDefaultAdapter().enable();
		// mail may be stopped; notes carries the temporary white-list flag and must keep running.
		Uri mail = runningApp("com.example.mail", 4321, 50, false);
		Uri notes = runningApp("com.example.notes", 4322, 50, true);

		OptimizeCleanActivity activity = openOptimize();
		for (int id : new int[] {R.id.llRunApps, R.id.llBrightness, R.id.llScreenTimeOut, R.id.llWifi, R.id.llBluetooth}) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		assertEquals(View.GONE, activity.findViewById(R.id.llGPS).getVisibility());
		// Setting rows start unchecked: the saved-time test leaves wifi and the timeout as they
		// were without clicks. These clicks check brightness, timeout and wifi.
		click(activity, R.id.llBrightness);
		click(activity, R.id.llScreenTimeOut);
		click(activity, R.id.llWifi);
		// 2 h 47 min is 167 minutes, the value stored in the preferences once Optimize runs.
		TestSupport.waitFor(() -> text(activity, R.id.tvAfterHour2).equals("02") && text(activity, R.id.tvAfterMinuits).equals("47"));
		click(activity, R.id.tvOptimizeing);

		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertEquals(60000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
		assertFalse(wifi().isWifiEnabled());
		// Bluetooth also ends off, although its row is not clicked in this test.
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals("com.example.mail", TestSupport.killedPackage());
		assertFalse(isRunning(mail));
		assertTrue(isRunning(notes));
		// The kill time just written lies within the last minute. Later opens of the screen
		// compare against this stored time.
		assertTrue(System.currentTimeMillis() - prefs().getLong("pre_key_task_kill_time", 0) < 60000);
		assertEquals(167, prefs().getInt("pre_key_optimize_add_remaing", -1));

		click(activity, R.id.tvShare);
		// The started intent carries the send intent in EXTRA_INTENT, as a chooser does.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Battery Doctor gave my phone 2 h 47 min more battery time.", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void appsStoppedLessThanFiveMinutesAgoAreLeftRunning() {
		wifi().setWifiEnabled(true);
		Uri mail = runningApp("com.example.mail", 4321, 50, false);
		// A kill four minutes ago hides the running-apps row and keeps mail running. At six
		// minutes below, the row returns checked, so the cut-off lies between the two.
		prefs().edit().putLong("pre_key_task_kill_time", System.currentTimeMillis() - 4 * 60000).commit();
		OptimizeCleanActivity recent = openOptimize();
		assertEquals(View.GONE, recent.findViewById(R.id.llRunApps).getVisibility());
		// Brightness is automatic from quietPhone, so its row is hidden as well.
		assertEquals(View.GONE, recent.findViewById(R.id.llBrightness).getVisibility());
		assertEquals("Running apps were stopped", text(recent, R.id.tvRunningAppStatus));
		// The other rows still work: wifi goes off while no package is stopped.
		click(recent, R.id.llWifi);
		click(recent, R.id.tvOptimizeing);
		assertFalse(wifi().isWifiEnabled());
		assertTrue(isRunning(mail));
		assertNull(TestSupport.killedPackage());

		prefs().edit().putLong("pre_key_task_kill_time", System.currentTimeMillis() - 6 * 60000).commit();
		OptimizeCleanActivity later = openOptimize();
		assertEquals(View.VISIBLE, later.findViewById(R.id.llRunApps).getVisibility());
		assertTrue(((ToggleButton) later.findViewById(R.id.tbRunningApps)).isChecked());
	}

	@Test
	public void phoneWithNothingToOptimizeShowsAlreadyOptimized() {
		// Manual 203 with a 60 s timeout and a kill a minute ago leave no row to show. The
		// optimize test uses 204, which does show the brightness row.
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 203);
		Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
		prefs().edit().putLong("pre_key_task_kill_time", System.currentTimeMillis() - 60000).commit();

		OptimizeCleanActivity activity = openOptimize();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llNoOptimize).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.llOptimize).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.tvShare).getVisibility());
		// In this state the button reads Done and only closes the screen.
		assertEquals("Done", text(activity, R.id.tvOptimizeing));
		click(activity, R.id.tvOptimizeing);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void savedTimeCountsEachAppByCpuUseAndOnlyCheckedSettings() {
		// Wifi, Bluetooth and a 10 min timeout are on, but no row is clicked; wifi and the timeout
		// are checked as unchanged below.
		wifi().setWifiEnabled(true);
		BluetoothAdapter.getDefaultAdapter().enable();
		Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 600000);
		// The cpu counts come in pairs on each side of 100, 300 and 2000, and the expected saved
		// total sums to 197 minutes.
		int[] cpuCounts = {99, 100, 300, 301, 2000, 2001};
		Uri[] apps = new Uri[cpuCounts.length];
		for (int i = 0; i < cpuCounts.length; i++) {
			apps[i] = runningApp("com.example.app" + i, 5000 + i, cpuCounts[i], false);
		}
		// A heavy app that is temporarily white-listed; it is not among the rows checked as
		// stopped.
		runningApp("com.example.kept", 5100, 5000, true);

		OptimizeCleanActivity activity = openOptimize();
		click(activity, R.id.tvOptimizeing);

		assertEquals(8 + 20 + 20 + 32 + 32 + 42 + 43, prefs().getInt("pre_key_optimize_add_remaing", -1));
		for (Uri row : apps) {
			assertFalse(isRunning(row));
		}
		// app5 is the last of the six apps inserted.
		assertEquals("com.example.app5", TestSupport.killedPackage());
		assertTrue(wifi().isWifiEnabled());
		assertEquals(600000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
	}

	@Test
	public void gpsRowAndAppIconsOpenTheirScreens() {
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		runningApp("com.example.mail", 4321, 50, false);
		OptimizeCleanActivity activity = openOptimize();
		// With GPS on, the GPS row is shown.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llGPS).getVisibility());

		click(activity, R.id.llGPS);
		ShadowActivity.IntentForResult location = shadowOf(activity).getNextStartedActivityForResult();
		// The row opens location settings for a result, with request code 7.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, location.intent.getAction());
		assertEquals(7, location.requestCode);
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// GPS is turned off before the result comes back. The row then hides even on
		// RESULT_CANCELED, so the screen reads the provider again on return.
		shadowOf(activity).receiveResult(location.intent, Activity.RESULT_CANCELED, null);
		assertEquals(View.GONE, activity.findViewById(R.id.llGPS).getVisibility());

		// The first app icon opens StopRunningActivity.
		click(activity, R.id.ivAppIcon1);
		assertEquals(StopRunningActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}

/*
 * Checks what opening MainActivity sets up. It shows five titled tabs and starts BatteryService
 * and then WatchMemoryService, unless the drain-watch preference is off. It also keeps a private
 * adEnabled flag that follows power broadcasts. openMain clears earlier service starts so the
 * next-started checks see only this activity's. broadcast idles the main looper so the activity's
 * receiver has run before the flag is read through reflection.
 */
package tool.battery.batterydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tool.battery.batterydoctor.TestSupport.app;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import tool.battery.batterydoctor.activity.MainActivity;
import tool.battery.batterydoctor.service.BatteryService;
import tool.battery.batterydoctor.service.WatchMemoryService;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private static MainActivity openMain() {
		// Other tests can leave service starts queued; clearing them keeps the order checks below
		// exact.
		shadowOf(app()).clearStartedServices();
		return Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup().get();
	}

	private static void broadcast(String action) {
		app().sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mainScreenShowsFiveTabsAndStartsBatteryAndMemoryWatch() {
		MainActivity main = openMain();

		PagerAdapter tabs = ((ViewPager) main.findViewById(R.id.pager)).getAdapter();
		assertEquals(5, tabs.getCount());
		String[] titles = {"OPTIMIZE", "BATTERY", "APPS", "MODE", "SETTINGS"};
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], tabs.getPageTitle(i));
		}
		assertEquals(BatteryService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		// The memory watch is expected right after the battery service.
		assertEquals(WatchMemoryService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

		broadcast(Intent.ACTION_POWER_CONNECTED);
		// A power-connected broadcast switches the flag off and starts no activity.
		assertFalse(ReflectionHelpers.<Boolean>getField(main, "adEnabled"));
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void adRequestIsAllowedAgainOnlyAfterPowerIsDisconnected() {
		MainActivity main = openMain();
		broadcast(Intent.ACTION_POWER_CONNECTED);
		// Disconnecting turns the flag back on, and a second connect turns it off again.
		broadcast(Intent.ACTION_POWER_DISCONNECTED);
		assertTrue(ReflectionHelpers.<Boolean>getField(main, "adEnabled"));
		broadcast(Intent.ACTION_POWER_CONNECTED);
		assertFalse(ReflectionHelpers.<Boolean>getField(main, "adEnabled"));
	}

	@Test
	public void memoryWatchIsNotStartedWhenBatteryDrainWatchIsOff() {
		app().getSharedPreferences("preBattery", Context.MODE_PRIVATE).edit()
				.putBoolean("pref_key_key_battery_dorain", false).commit();
		openMain();
		assertEquals(BatteryService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		// With the drain preference false, only the battery service starts.
		assertNull(shadowOf(app()).getNextStartedService());
	}
}

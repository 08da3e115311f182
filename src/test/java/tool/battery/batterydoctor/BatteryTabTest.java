/*
 * Exercises the Battery tab of MainActivity through battery broadcasts handled by a real
 * BatteryService. openBatteryTab creates the activity, builds the service it asked for, feeds a
 * full AC reading and waits until both level views show 100. Each later broadcast idles the main
 * looper so the tab has redrawn before the assertions. The tests check the level, remaining or
 * charge time, charging stage text and image, usage grid, side panel and share button, including
 * the Japanese locale case. tearDown restores the locale and destroys the service.
 */
package tool.battery.batterydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static tool.battery.batterydoctor.TestSupport.app;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import tool.battery.batterydoctor.activity.MainActivity;
import tool.battery.batterydoctor.recommend.RecommendAppActivity;
import tool.battery.batterydoctor.service.BatteryService;

/** Job 7: the Battery tab (BatteryFragment, tab 1 of MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class BatteryTabTest {

	/**
	 * The default locale at construction, restored after each test because one test switches to
	 * Japan.
	 */
	private final Locale locale = Locale.getDefault();
	private ServiceController<BatteryService> service;
	private MainActivity main;

	@After
	public void tearDown() {
		Locale.setDefault(locale);
		if (service != null) {
			service.destroy();
		}
	}

	@Test
	public void batteryTabShowsLevelTimesAndUsageRowsFromServiceBroadcasts() throws Exception {
		openBatteryTab();

		// Plugged value 0 means not charging, so the tab shows the time remaining and the
		// not-charging panel.
		broadcast(55, 0);
		assertEquals("55", text(R.id.tvBigBatteryPersent2));
		assertEquals("Time remaining", text(R.id.tvStatus));
		assertEquals(View.VISIBLE, view(R.id.llNoChargingTyu).getVisibility());
		assertEquals(View.GONE, view(R.id.llChagingBatteryInfo).getVisibility());

		// At 15% on AC the expected time to full is 02:24 in the speed-charging stage, shown with
		// the stage 1 image.
		broadcast(15, BatteryManager.BATTERY_PLUGGED_AC);
		assertEquals("15", text(R.id.tvCenterBatteryPersent));
		assertEquals("Time to full charge", text(R.id.tvStatus));
		assertEquals("02", text(R.id.tvHourNum2));
		assertEquals("24", text(R.id.tvMinutesNum2));
		assertEquals("Speed charging", text(R.id.tvCharging));
		assertEquals(R.drawable.img_stage_1, shadowOf(((ImageView) view(R.id.ivChargingStatsImg)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, view(R.id.llChargingTyu).getVisibility());

		ListAdapter rows = ((GridView) view(R.id.gvBatteryItem)).getAdapter();
		// The grid fills later than the level, so the test polls until all 12 rows exist before
		// reading the last one.
		TestSupport.waitFor(() -> rows.getCount() == 12);
		View last = rows.getView(11, null, (GridView) view(R.id.gvBatteryItem));
		assertEquals("Video recording", ((TextView) last.findViewById(R.id.tvItemName)).getText().toString());
		assertEquals("0 h 35 min", ((TextView) last.findViewById(R.id.tvRemingTime)).getText().toString());

		view(R.id.ivOpenLeftLayout).performClick();
		assertEquals(View.VISIBLE, view(R.id.llLeftLayout).getVisibility());
		view(R.id.ivClose).performClick();
		// Two seconds of main-looper time let the side panel finish closing before it is expected
		// to be GONE.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, view(R.id.llLeftLayout).getVisibility());

		view(R.id.ivShare).performClick();
		assertEquals(RecommendAppActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void chargingStageFollowsLevelAndInboxOpensNothingInJapanese() throws Exception {
		openBatteryTab();
		// The stage text follows the level: 21% gives full charging and 91% trickle charging with
		// the stage 3 image.
		broadcast(21, BatteryManager.BATTERY_PLUGGED_USB);
		assertEquals("Full charging", text(R.id.tvCharging));
		broadcast(91, BatteryManager.BATTERY_PLUGGED_USB);
		assertEquals("Trickle charging", text(R.id.tvCharging));
		assertEquals(R.drawable.img_stage_3, shadowOf(((ImageView) view(R.id.ivChargingStatsImg)).getDrawable()).getCreatedFromResId());

		Locale.setDefault(Locale.JAPAN);
		view(R.id.ivShare).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// In the Japanese locale the share button starts no activity at all.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	private void openBatteryTab() throws Exception {
		// Only create runs first, so the service can be built from the intent the activity started
		// before the tab is resumed.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		service = Robolectric.buildService(BatteryService.class, shadowOf(app()).getNextStartedService()).create();
		// The service must exist before this reading, or the reading would reach no one.
		broadcast(100, BatteryManager.BATTERY_PLUGGED_AC);
		main = controller.start().resume().visible().get();
		TestSupport.waitFor(() -> text(R.id.tvBigBatteryPersent2).equals("100") && text(R.id.tvCenterBatteryPersent).equals("100"));
		// Clears any activity starts so far, so later checks see only what the test itself
		// triggers.
		shadowOf(app()).clearNextStartedActivities();
	}

	private void broadcast(int level, int plugged) {
		app().sendBroadcast(TestSupport.batteryIntent(level, plugged));
		// Idling runs the queued receivers, so the views are updated before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View view(int id) {
		return main.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}
}

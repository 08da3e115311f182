/*
 * Drives the Mode tab of MainActivity and ModeEditActivity under Robolectric. The tests check that
 * the list follows the stored mode order, that setting a mode writes brightness, screen timeout,
 * wifi, Bluetooth and sync, and that editing, adding, cancelling and deleting change the mode
 * table. Each test first rewrites mode orders or phone settings. It then calls showModeTab, which
 * builds MainActivity, pages to the list and waits until the adapter holds the expected row count.
 * Row helpers rebuild views from the adapter and find positions by the visible row text. Results
 * of started activities are handed back by hand with receiveResult, and the main looper is idled
 * after clicks so posted work runs.
 */
package tool.battery.batterydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tool.battery.batterydoctor.TestSupport.app;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import tool.battery.batterydoctor.activity.MainActivity;
import tool.battery.batterydoctor.activity.ModeEditActivity;
import tool.battery.batterydoctor.activity.SettingEditDialog;
import tool.battery.batterydoctor.activity.SplashActivity;
import tool.battery.batterydoctor.database.ModeTable;
import tool.battery.batterydoctor.database.ModeValues;

/** Jobs 10 and 11: the Mode tab (ModeListFragment, tab 3) and ModeEditActivity. */
@RunWith(RobolectricTestRunner.class)
public class ModeTest {

	/**
	 * Set by showModeTab. rows, position, tap and clickEdit all read list, so every test must open
	 * the tab before using them.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private ListView list;

	@Test
	public void modeTabListsModesInOrderAndSetAppliesTheTappedMode() throws Exception {
		// Starts from the opposite of what Saving mode applies: manual brightness, a 10 min
		// timeout, and wifi, Bluetooth and master sync all on. Each assertion after Save therefore
		// shows a real change.
		ContentResolver resolver = app().getContentResolver();
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 600000);
		wifi().setWifiEnabled(true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		ContentResolver.setMasterSyncAutomatically(true);
		openModeTab();
		// Each row reads as name, colon, description. This sequence holds only with the mode
		// orders written by openModeTab.
		assertEquals(Arrays.asList("Super saving mode: Everything not needed turned off",
				"Saving mode: Lower brightness and a short screen timeout",
				"Normal mode: Settings for everyday use", "Add mode: Create a mode of your own"), rows());

		tap(position("Saving mode"));
		// The activity is rebuilt between the tap and the reads below, so the dialog assertions
		// run after a restart of the screen.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Saving mode", text(dialog, R.id.tvModeName));
		assertEquals("Auto", text(dialog, R.id.tvBrightness));
		assertEquals("1 min", text(dialog, R.id.tvScreenTimeOut));
		assertEquals("OFF", text(dialog, R.id.tvWifi));
		// The hour and minute labels are joined with a colon; this starting state gives 3 h 2 min
		// added.
		assertEquals("3:2", text(dialog, R.id.tvAddHour) + ":" + text(dialog, R.id.tvAddMinuits));
		dialog.findViewById(R.id.tvSave).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Save closes the dialog and applies every setting together. The 60000 ms timeout matches
		// the 1 min label read above.
		assertFalse(dialog.isShowing());
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertEquals(60000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
		assertFalse(wifi().isWifiEnabled());
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertFalse(ContentResolver.getMasterSyncAutomatically());
		// After Set, exactly one row is marked selected, and it is the mode just applied.
		assertEquals("1 Saving mode", selectedModes());
	}

	@Test
	public void timeLostIsShownInPinkAndSetAppliesManualBrightness() throws Exception {
		ContentResolver resolver = app().getContentResolver();
		// Opposite starting state for Normal mode: automatic brightness, a 15 s timeout, and wifi
		// and sync off. Normal mode loses time from here, and the dialog shows that as a negative
		// value.
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 15000);
		wifi().setWifiEnabled(false);
		ContentResolver.setMasterSyncAutomatically(false);
		openModeTab();
		tap(position("Normal mode"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// tvPlusmainu holds the sign, so the joined text reads minus 2 h 19 min.
		assertEquals("-2:19", text(dialog, R.id.tvPlusmainu) + text(dialog, R.id.tvAddHour) + ":" + text(dialog, R.id.tvAddMinuits));
		// A loss of time is drawn in the pink text colour.
		assertEquals(app().getResources().getColor(R.color.text_color_pink), ((TextView) dialog.findViewById(R.id.tvAddHour)).getCurrentTextColor());
		assertEquals("100%", text(dialog, R.id.tvBrightness));
		dialog.findViewById(R.id.tvSave).performClick();

		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
		// The 100% label maps to the top value 255 in manual mode. The 600000 ms timeout is the 10
		// min the edit screen shows for this mode.
		assertEquals(255, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(600000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
		assertTrue(wifi().isWifiEnabled());
		assertTrue(ContentResolver.getMasterSyncAutomatically());
		assertEquals("1 Normal mode", selectedModes());
	}

	@Test
	public void setOfMyModeGivesBackTheBrightnessOfTheFirstStart() throws Exception {
		// The splash runs while brightness is 153, and brightness then drops to 20. Setting My
		// mode must give back 153, the value from that first start, not the current one.
		ContentResolver resolver = app().getContentResolver();
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 153);
		Robolectric.buildActivity(SplashActivity.class).setup();
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 20);
		// Five rows are awaited here: the four default rows plus My mode, which the other tests
		// never tap and which appears only after the splash has run.
		showModeTab(5);
		tap(position("My mode"));
		ShadowDialog.getLatestDialog().findViewById(R.id.tvSave).performClick();
		assertEquals(153, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
	}

	@Test
	public void editIconOpensModeEditWhoseSettingDialogsAndSaveStoreTheMode() throws Exception {
		openModeTab();
		// The returned intent carries the mode id. It is used both to build the edit screen and to
		// read the stored row afterwards.
		Intent editIntent = clickEdit(position("Normal mode"));
		ModeEditActivity edit = Robolectric.buildActivity(ModeEditActivity.class, editIntent).setup().get();
		assertEquals("100%", text(edit, R.id.tvBrightness));
		assertEquals("10 min", text(edit, R.id.tvScreenTimeOut));

		// Each setting row starts SettingEditDialog as its own activity; pickInSettingDialog plays
		// that activity and returns its result.
		edit.findViewById(R.id.llBrightness).performClick();
		pickInSettingDialog(edit, R.id.ll50Persent);
		// The 50 percent choice stores 127, as asserted below. 127 of 255 is 49.8 percent, and the
		// label shows 49%, so the display drops the fraction.
		assertEquals("49%", text(edit, R.id.tvBrightness));
		edit.findViewById(R.id.llScreenTimeOut).performClick();
		pickInSettingDialog(edit, R.id.ll30SecCheck);
		assertEquals("30 sec", text(edit, R.id.tvScreenTimeOut));

		((EditText) edit.findViewById(R.id.etModeName)).setText("Evening");
		// Normal mode has wifi on, as the set test shows, so this click saves wifi false. Auto
		// sync is left untouched and stays true.
		edit.findViewById(R.id.tbWifi).performClick();
		edit.findViewById(R.id.tvSave).performClick();

		// Save reports RESULT_OK and finishes. The row is then read back through the id carried in
		// the edit intent.
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertTrue(edit.isFinishing());
		Cursor mode = mode(editIntent);
		assertEquals("Evening", ModeTable.getModeName(mode));
		assertEquals(127, ModeTable.getBrightness(mode));
		assertEquals(30000, ModeTable.getScreenTimeout(mode));
		assertFalse(ModeTable.isWifi(mode));
		assertTrue(ModeTable.isAutoSync(mode));
		mode.close();
	}

	@Test
	public void addedCustomModeIsDroppedOnlyWhenItsEditIsCancelled() throws Exception {
		openModeTab();
		// Tapping Add mode inserts a Custom mode row before the edit screen opens, so the table
		// already holds five rows.
		tap(position("Add mode"));
		Intent cancelled = TestSupport.nextStartedActivity();
		assertEquals(ModeEditActivity.class.getName(), cancelled.getComponent().getClassName());
		assertEquals(5, modeCount());
		assertEquals("Custom mode", nameOf(mode(cancelled)));
		// Cancelling the edit of that freshly added row deletes it again.
		shadowOf(main).receiveResult(cancelled, Activity.RESULT_CANCELED, null);
		assertEquals(4, modeCount());
		// Cancelling an edit of an existing mode removes nothing.
		shadowOf(main).receiveResult(clickEdit(position("Normal mode")), Activity.RESULT_CANCELED, null);
		assertEquals(4, modeCount());

		// The edit icon of the Add mode row also creates a new row, and a RESULT_OK keeps it.
		Intent saved = clickEdit(position("Add mode"));
		shadowOf(main).receiveResult(saved, Activity.RESULT_OK, new Intent());
		assertEquals(5, modeCount());
		assertEquals("Custom mode", nameOf(mode(saved)));
	}

	@Test
	public void deleteAsksAfterADelayAndOnlyConfirmDeletes() throws Exception {
		openModeTab();
		Intent editIntent = clickEdit(position("Saving mode"));
		ModeEditActivity edit = Robolectric.buildActivity(ModeEditActivity.class, editIntent).setup().get();

		// The confirm dialog is posted with a delay: a plain idle shows no dialog, while advancing
		// the clock 250 ms shows it.
		edit.findViewById(R.id.tvDelete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("Delete mode", text(confirm, R.id.tvTitle));
		// Negative closes the dialog but leaves the edit screen open and all four modes stored.
		confirm.findViewById(R.id.tvNegative).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(confirm.isShowing());
		assertFalse(edit.isFinishing());
		assertEquals(4, modeCount());

		edit.findViewById(R.id.tvDelete).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		// Positive deletes the row and finishes the edit screen. A query on its id then yields no
		// rows.
		ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
		assertTrue(edit.isFinishing());
		assertEquals(3, modeCount());
		assertEquals(0, TestSupport.count(mode(editIntent)));
	}

	private void openModeTab() throws Exception {
		// Gives ids 1 to 4 orders 3000, 2000, 1000 and 5000. Because these do not follow id order,
		// the list order shows that rows are sorted by mode order.
		int[] orders = {3000, 2000, 1000, 5000};
		for (int id = 1; id <= orders.length; id++) {
			ModeValues values = new ModeValues();
			values.setModeOrder(orders[id - 1]);
			app().getContentResolver().update(ModeTable.getUriForId(id), values.getValues(), null, null);
		}
		showModeTab(4);
	}

	private void showModeTab(int rows) throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		list = (ListView) main.findViewById(R.id.lvMode);
		// The adapter fills after the query completes, so the test waits for both an adapter and
		// the expected count, not just the view.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		// Drops activities started during setup, so nextStartedActivity later returns only what
		// the test's own clicks start.
		shadowOf(app()).clearNextStartedActivities();
	}

	/**
	 * The edit screen starts the dialog but Robolectric does not run it. This helper builds the
	 * dialog from the recorded intent, picks the choice, saves, and passes the dialog's result
	 * code and intent back to the edit screen by hand.
	 */
	private void pickInSettingDialog(ModeEditActivity edit, int choice) throws Exception {
		Intent request = TestSupport.nextStartedActivity();
		assertEquals(SettingEditDialog.class.getName(), request.getComponent().getClassName());
		SettingEditDialog dialog = Robolectric.buildActivity(SettingEditDialog.class, request).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		dialog.findViewById(choice).performClick();
		dialog.findViewById(R.id.tvSave).performClick();
		assertTrue(dialog.isFinishing());
		shadowOf(edit).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
	}

	private List<String> rows() {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A fresh view is built for each position with no recycled view, so the text always
			// reflects the adapter's current data.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.tvModeName) + ": " + text(row, R.id.tvModeDescription));
		}
		return rows;
	}

	private int position(String name) {
		List<String> rows = rows();
		for (int i = 0; i < rows.size(); i++) {
			// Matching the name plus the colon stops a name from matching a longer name that
			// starts with it. A missing row fails the test with the name in the message.
			if (rows.get(i).startsWith(name + ": ")) {
				return i;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private void tap(int position) {
		ListAdapter adapter = list.getAdapter();
		// A fresh row view and the adapter's own item id stand in for a real tap. The idle that
		// follows runs the dialog or activity start the click posts.
		list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent clickEdit(int position) throws Exception {
		list.getAdapter().getView(position, null, list).findViewById(R.id.ivEdit).performClick();
		return TestSupport.nextStartedActivity();
	}

	/**
	 * Counts every row of the mode table through the provider's base URI.
	 */
	private static int modeCount() {
		return TestSupport.count(app().getContentResolver().query(ModeTable.getContentUri(), null, null, null, null));
	}

	/**
	 * A missing id extra falls back to 0. The caller owns the returned cursor and must close it.
	 */
	private static Cursor mode(Intent editIntent) {
		return app().getContentResolver().query(ModeTable.getUriForId(editIntent.getLongExtra("intent_extra_mode_id", 0)), null, null, null, null);
	}

	private static String nameOf(Cursor mode) {
		String name = ModeTable.getModeName(mode);
		mode.close();
		return name;
	}

	/**
	 * Yields the count of selected rows, a space, then the name of the selected mode; nameOf
	 * closes the cursor.
	 */
	private static String selectedModes() {
		Cursor selected = app().getContentResolver().query(Uri.withAppendedPath(ModeTable.getContentUri(), "selected"), null, null, null, null);
		return selected.getCount() + " " + nameOf(selected);
	}

	private static WifiManager wifi() {
		return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Accepts a Dialog, an Activity or a View and searches from the matching root. Any other type
	 * fails the cast.
	 */
	private static String text(Object parent, int id) {
		View root = parent instanceof Dialog ? ((Dialog) parent).getWindow().getDecorView()
				: parent instanceof Activity ? ((Activity) parent).getWindow().getDecorView() : (View) parent;
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}

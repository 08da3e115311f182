/*
 * Drives the apps tab of MainActivity under Robolectric. Each test writes AppInfoTable rows
 * through the content resolver, and may register packages with TestSupport.installApp or seed the
 * "preBattery" preferences. It then opens the tab on pager page 2 and polls with
 * TestSupport.waitFor until the labels and list match. Results are checked in the table, the
 * preferences, the started intents and the list order, which follows the stored sort setting. The
 * @Before step gives each test a provider of its own, so rows never carry over between tests.
 */
package tool.battery.batterydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tool.battery.batterydoctor.TestSupport.app;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tool.battery.batterydoctor.activity.MainActivity;
import tool.battery.batterydoctor.activity.SettingEditDialog;
import tool.battery.batterydoctor.database.AppInfoTable;
import tool.battery.batterydoctor.database.AppInfoValues;
import tool.battery.batterydoctor.database.BatteryProvider;

/** Jobs 8 and 9: the apps tab and its sort dialog. */
@RunWith(RobolectricTestRunner.class)
public class AppListTest {

	/**
	 * Taken from the application once per test instance; every insert and query in this class goes
	 * through it.
	 */
	private final ContentResolver resolver = app().getContentResolver();

	/**
	 * A query that the test before left running can make the host register that test's provider,
	 * with that test's database, for this one: each test starts on a provider of its own.
	 */
	@Before
	public void registerOwnProvider() {
		Robolectric.setupContentProvider(BatteryProvider.class);
	}

	@Test
	public void appsTabListsRunningAppsWithSizesAndStopsTheSelected() throws Exception {
		TestSupport.installApp("com.example.mail", "Mail", 4321, 2048);
		TestSupport.installApp("com.example.maps", "Maps", 4322, 4096);
		// Rows with a positive pid count as running (see insert), so Mail and Maps are running and
		// Notes, with pid 0, is not; that gives Running (2) and All (3).
		insert("com.example.mail", "Mail", 4321, 300, 0);
		insert("com.example.maps", "Maps", 4322, 100, 0);
		insert("com.example.notes", "Notes", 0, 0, 0);
		MainActivity main = openAppsTab();

		TextView running = (TextView) main.findViewById(R.id.tvRunning);
		TextView all = (TextView) main.findViewById(R.id.tvAll);
		TestSupport.waitFor(() -> "Running (2)".equals(running.getText().toString()) && "All (3)".equals(all.getText().toString()));
		ListView list = (ListView) main.findViewById(R.id.lvAppList);
		assertEquals(Arrays.asList("Mail", "Maps"), names(list));
		View mailRow = list.getAdapter().getView(0, null, list);
		// The expected 75.0% equals Mail's 300 out of the 400 cpu time of the two running rows.
		assertEquals("75.0%", ((TextView) mailRow.findViewById(R.id.tvDraining)).getText().toString());
		// The sizes come from the packages registered above and reach the table after the list is
		// shown, so the test polls instead of asserting at once.
		TestSupport.waitFor(() -> column("com.example.mail", "code_memory_size") == 2048
				&& column("com.example.maps", "data_memory_size") == 4096);

		// Selects the Mail row first, so Stop kills only that package and leaves Maps marked
		// running.
		list.performItemClick(mailRow, 0, 0);
		main.findViewById(R.id.tvStop).performClick();
		assertEquals("com.example.mail", TestSupport.killedPackage());
		assertEquals(0, column("com.example.mail", "running"));
		assertEquals(1, column("com.example.maps", "running"));
		// The kill time is read with getLong; -1 would mean nothing was stored, which makes the
		// difference huge and fails the 60-second check.
		long killTime = app().getSharedPreferences("preBattery", Context.MODE_PRIVATE).getLong("pre_key_task_kill_time", -1);
		assertTrue(System.currentTimeMillis() - killTime < 60000);
		// With a kill just recorded, the running list falls inside the five-minute window tested
		// below and shows the empty panel.
		assertEquals(View.VISIBLE, main.findViewById(R.id.llNoRunningApp).getVisibility());
	}

	@Test
	public void uninstallAsksForEachSelectedAppAndDropsOnlyTheRemovedOnes() throws Exception {
		TestSupport.installApp("com.example.mail", "Mail", 4321, 2048);
		TestSupport.installApp("com.example.maps", "Maps", 4322, 4096);
		insert("com.example.mail", "Mail", 4321, 200, 0);
		insert("com.example.maps", "Maps", 4322, 100, 0);
		MainActivity main = openAppsTab();
		ListView list = (ListView) main.findViewById(R.id.lvAppList);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 2
				&& column("com.example.mail", "data_memory_size") == 2048 && column("com.example.maps", "data_memory_size") == 4096);
		// Both rows are selected, so Uninstall must ask for each package in list order, one
		// request at a time.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);

		main.findViewById(R.id.tvUninstall).performClick();
		Intent first = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_DELETE, first.getAction());
		assertEquals("package:com.example.mail", first.getDataString());
		// The package is removed before the result arrives, so it is really gone when the tab
		// handles the OK result.
		shadowOf(app().getPackageManager()).removePackage("com.example.mail");
		shadowOf(main).receiveResult(first, Activity.RESULT_OK, null);
		// column returns -1 only when no row exists, so this proves Mail's row was deleted.
		assertEquals(-1, column("com.example.mail", "running"));

		// The second delete request starts only after the first result, and a cancel keeps Maps'
		// row with running still 1.
		Intent second = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("package:com.example.maps", second.getDataString());
		shadowOf(main).receiveResult(second, Activity.RESULT_CANCELED, null);
		assertEquals(1, column("com.example.maps", "running"));
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}

	@Test
	public void runningListShowsNoAppsForFiveMinutesAfterAKill() throws Exception {
		insert("com.example.mail", "Mail", 4321, 200, 0);
		insert("com.example.maps", "Maps", 4322, 100, 0);
		// A kill one minute ago falls inside the five minutes, so the running list is expected to
		// be empty even though both rows have pids.
		setPreference("pre_key_task_kill_time", System.currentTimeMillis() - 60000);
		MainActivity main = openAppsTab();
		TextView running = (TextView) main.findViewById(R.id.tvRunning);
		View noRunning = main.findViewById(R.id.llNoRunningApp);
		TestSupport.waitFor(() -> "Running (0)".equals(running.getText().toString()));
		assertEquals(View.VISIBLE, noRunning.getVisibility());
		// One second of main-looper time is what the after-check image needs before it is shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, main.findViewById(R.id.ivAfterCheck).getVisibility());

		// Six minutes is past the window, so clicking the Running label reloads the list and the
		// two rows come back.
		setPreference("pre_key_task_kill_time", System.currentTimeMillis() - 6 * 60000);
		running.performClick();
		assertEquals(View.GONE, noRunning.getVisibility());
		TestSupport.waitFor(() -> "Running (2)".equals(running.getText().toString()));
	}

	@Test
	public void sortDialogStoresNameOrderAndTheListFollows() throws Exception {
		insertSortable();
		insert("com.example.beta", "Beta", 0, 0, 0);
		MainActivity main = openAppsTab();
		ListView list = (ListView) main.findViewById(R.id.lvAppList);
		main.findViewById(R.id.tvAll).performClick();
		// With no sort stored, the order follows cpu time from high to low: Zeta 300, Mid 200,
		// Alpha 100, Beta 0.
		TestSupport.waitFor(() -> Arrays.asList("Zeta", "Mid", "Alpha", "Beta").equals(names(list)));

		main.findViewById(R.id.ivSort).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The dialog is opened with setting type 3; the test then builds it from that same intent.
		assertEquals(3, intent.getIntExtra("intent_extra_setting_type", -1));
		Activity dialog = Robolectric.buildActivity(SettingEditDialog.class, intent).setup().get();
		dialog.findViewById(R.id.ll10Persent).performClick();
		dialog.findViewById(R.id.tvSave).performClick();
		assertTrue(dialog.isFinishing());
		// Choosing the second option and saving stores sort value 1, read back with getInt because
		// it was written as an int.
		assertEquals(1, app().getSharedPreferences("preBattery", Context.MODE_PRIVATE).getInt("per_key_setting_app_sort", -1));

		// Even a cancelled result is expected to reorder the list by name, following the stored
		// value 1.
		shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
		TestSupport.waitFor(() -> Arrays.asList("Alpha", "Beta", "Mid", "Zeta").equals(names(list)));
	}

	@Test
	public void sizeSortOrdersBothListsByCodeSize() throws Exception {
		insertSortable();
		insert("com.example.big", "Big", 0, 0, 99);
		// Sort value 2 orders by code size from high to low: Mid 30, Zeta 20, Alpha 10 among
		// running rows, with Big 99 (pid 0) showing only on the All list.
		setPreference("per_key_setting_app_sort", 2);
		MainActivity main = openAppsTab();
		ListView list = (ListView) main.findViewById(R.id.lvAppList);
		TestSupport.waitFor(() -> Arrays.asList("Mid", "Zeta", "Alpha").equals(names(list)));
		main.findViewById(R.id.tvAll).performClick();
		TestSupport.waitFor(() -> Arrays.asList("Big", "Mid", "Zeta", "Alpha").equals(names(list)));
	}

	private MainActivity openAppsTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private void insertSortable() {
		insert("com.example.zeta", "Zeta", 501, 300, 20);
		insert("com.example.alpha", "Alpha", 502, 100, 10);
		insert("com.example.mid", "Mid", 503, 200, 30);
	}

	private void insert(String packageName, String name, int pid, long cpuTime, long codeSize) {
		AppInfoValues values = new AppInfoValues();
		values.setPackageName(packageName);
		values.setAppName(name);
		values.setProcessId(pid);
		// Running is derived from the pid: any positive pid marks the row running, 0 leaves it
		// stopped.
		values.setRunning(pid > 0);
		values.setCpuTime(cpuTime);
		values.setCodeMemorySize(codeSize);
		resolver.insert(AppInfoTable.getContentUri(), values.getValues());
	}

	/**
	 * The long and int overloads matter: the kill time is read with getLong and the sort with
	 * getInt, and a value of the wrong type would not read back. commit writes synchronously, so
	 * the value is stored before the activity opens.
	 */
	private static void setPreference(String key, long value) {
		app().getSharedPreferences("preBattery", Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}

	private static void setPreference(String key, int value) {
		app().getSharedPreferences("preBattery", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}

	/** The column's value in the package's row, or -1 when the package has no row. */
	private int column(String packageName, String column) {
		// Scans every row in the table and matches on package name, since the row order is not
		// fixed.
		Cursor cursor = resolver.query(AppInfoTable.getContentUri(), null, null, null, null);
		try {
			for (int i = 0; cursor.moveToPosition(i); i++) {
				if (packageName.equals(AppInfoTable.getPackageName(cursor))) {
					return cursor.getInt(cursor.getColumnIndex(column));
				}
			}
			return -1;
		} finally {
			// Runs on both the early return and the -1 path, so no cursor is left open.
			cursor.close();
		}
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each adapter item is a Cursor positioned at row i, from which AppInfoTable reads the
			// app name.
			names.add(AppInfoTable.getAppName((Cursor) list.getAdapter().getItem(i)));
		}
		return names;
	}
}

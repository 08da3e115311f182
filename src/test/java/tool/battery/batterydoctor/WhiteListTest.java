/*
 * Robolectric tests that fill the app-info content provider with rows, open the stop-running and
 * white-list screens, and check taps and saves against the white_list and tmp_white_list columns.
 * insert writes each row with its running flag, process id and both list flags. column reads one
 * value back for one package, and position finds a package's place in a list whose adapter items
 * are cursors. The screens may fill their lists after setup returns, so the tests wait on adapter
 * counts and count texts through waitFor before tapping.
 */
package tool.battery.batterydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tool.battery.batterydoctor.TestSupport.app;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tool.battery.batterydoctor.activity.OptimizeCleanActivity;
import tool.battery.batterydoctor.activity.StopRunningActivity;
import tool.battery.batterydoctor.activity.WhiteListActivity;
import tool.battery.batterydoctor.database.AppInfoTable;
import tool.battery.batterydoctor.database.AppInfoValues;

/** Jobs 5 and 6: the stop-running screen with its temporary white list, and the white list. */
@RunWith(RobolectricTestRunner.class)
public class WhiteListTest {

	private final ContentResolver resolver = app().getContentResolver();

	@Test
	public void stopRunningScreenTogglesTemporaryWhiteListAndSaves() throws Exception {
		// Mail and Maps are running and Idle is not, so the stop-running list shows two rows. Only
		// Maps is on the temporary white list, which gives a count of 1.
		insert("com.example.mail", "Mail", true, false, false);
		insert("com.example.maps", "Maps", true, true, true);
		insert("com.example.idle", "Idle", false, false, false);
		// The stop-running screen is reached through the arrow on the optimize screen, so the test
		// also checks that the arrow starts it.
		OptimizeCleanActivity optimize = Robolectric.buildActivity(OptimizeCleanActivity.class).setup().get();
		optimize.findViewById(R.id.ivArrow).performClick();
		Intent intent = shadowOf(optimize).getNextStartedActivity();
		Activity stop = Robolectric.buildActivity(StopRunningActivity.class, intent).setup().get();

		ListView list = (ListView) stop.findViewById(R.id.lvWhiteList);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
		TextView count = (TextView) stop.findViewById(R.id.tvWhiteListCount);
		TestSupport.waitFor(() -> "White list: 1 apps".equals(count.getText().toString()));

		// Tapping the Mail row puts Mail on the temporary white list in the provider.
		int mail = position(list, "com.example.mail");
		list.performItemClick(list.getAdapter().getView(mail, null, list), mail, 0);
		assertEquals(1, column("com.example.mail", "tmp_white_list"));

		stop.findViewById(R.id.llWhiteList).performClick();
		assertEquals(WhiteListActivity.class.getName(), shadowOf(stop).getNextStartedActivity().getComponent().getClassName());

		// Saving shows a custom toast whose tvToast text is the save message, and finishes the
		// screen.
		stop.findViewById(R.id.tvSave).performClick();
		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast);
		assertEquals(app().getString(R.string.text_whitelist_save), toast.getText().toString());
		assertTrue(stop.isFinishing());
	}

	@Test
	public void checkBoxOfRunningAppTogglesItsTemporaryWhiteListBothWays() throws Exception {
		// A running app that is off the temporary list shows the selected box. Tapping the box
		// sets tmp_white_list to 1, a freshly built row then shows the unselected box, and tapping
		// again sets it back to 0.
		insert("com.example.mail", "Mail", true, false, false);
		Activity stop = Robolectric.buildActivity(StopRunningActivity.class).setup().get();
		ListView list = (ListView) stop.findViewById(R.id.lvWhiteList);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);

		ImageView box = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.ivSelected);
		assertEquals(R.drawable.mode_selected_box, shadowOf(box.getDrawable()).getCreatedFromResId());
		box.performClick();
		assertEquals(1, column("com.example.mail", "tmp_white_list"));
		// getView with no recycled view builds a new row from current data, so polling it shows
		// when the list has reloaded.
		TestSupport.waitFor(() -> {
			ImageView again = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.ivSelected);
			return shadowOf(again.getDrawable()).getCreatedFromResId() == R.drawable.mode_unselected_box;
		});
		((ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.ivSelected)).performClick();
		assertEquals(0, column("com.example.mail", "tmp_white_list"));
	}

	@Test
	public void whiteListTapTogglesWhiteListAndSaveCopiesItToTemporaryList() throws Exception {
		// The white-list screen lists all three rows whether they are running or not. Only Maps
		// starts white-listed, so the count reads 1 and becomes 2 after Mail is tapped.
		insert("com.example.mail", "Mail", true, false, false);
		insert("com.example.maps", "Maps", false, true, true);
		insert("com.example.notes", "Notes", false, false, true);
		Activity stop = Robolectric.buildActivity(StopRunningActivity.class).setup().get();
		stop.findViewById(R.id.llWhiteList).performClick();
		Activity white = Robolectric.buildActivity(WhiteListActivity.class, shadowOf(stop).getNextStartedActivity()).setup().get();

		ListView list = (ListView) white.findViewById(R.id.lvWhiteList);
		TextView count = (TextView) white.findViewById(R.id.tvWhiteListCount);
		TestSupport.waitFor(() -> "1 apps selected".equals(count.getText().toString()));
		assertEquals(3, list.getAdapter().getCount());

		int mail = position(list, "com.example.mail");
		list.performItemClick(list.getAdapter().getView(mail, null, list), mail, 0);
		assertEquals(1, column("com.example.mail", "white_list"));
		TestSupport.waitFor(() -> "2 apps selected".equals(count.getText().toString()));

		// Saving copies white_list into tmp_white_list for each row: Mail and Maps become 1, and
		// Notes, which was on the temporary list before, drops to 0.
		white.findViewById(R.id.tvSave).performClick();
		assertEquals(1, column("com.example.mail", "tmp_white_list"));
		assertEquals(1, column("com.example.maps", "tmp_white_list"));
		assertEquals(0, column("com.example.notes", "tmp_white_list"));
		assertTrue(white.isFinishing());
	}

	@Test
	public void emptyWhiteListShowsNoAppsSelected() throws Exception {
		// With no rows at all the count text still appears, reading 0.
		Activity white = Robolectric.buildActivity(WhiteListActivity.class).setup().get();
		TextView count = (TextView) white.findViewById(R.id.tvWhiteListCount);
		TestSupport.waitFor(() -> "0 apps selected".equals(count.getText().toString()));
	}

	private void insert(String packageName, String name, boolean running, boolean whiteList, boolean tmpWhiteList) {
		AppInfoValues values = new AppInfoValues();
		values.setPackageName(packageName);
		values.setAppName(name);
		// Running rows get a non-zero pid derived from the package name; com.example.mail has 16
		// characters, for example, and gets 116. Rows that are not running get 0.
		values.setProcessId(running ? 100 + packageName.length() : 0);
		values.setRunning(running);
		values.setWhiteList(whiteList);
		values.setTmpWhiteList(tmpWhiteList);
		resolver.insert(AppInfoTable.getContentUri(), values.getValues());
	}

	private int column(String packageName, String column) {
		// Queries every row and returns the named column of the row whose package matches, as an
		// int. The cursor is closed whether the method returns or throws for a missing package.
		Cursor cursor = resolver.query(AppInfoTable.getContentUri(), null, null, null, null);
		try {
			do {
				if (packageName.equals(AppInfoTable.getPackageName(cursor))) {
					return cursor.getInt(cursor.getColumnIndex(column));
				}
			} while (cursor.moveToNext());
			throw new AssertionError("no row for " + packageName);
		} finally {
			cursor.close();
		}
	}

	/**
	 * Each adapter item is a Cursor, read for its package name. The method throws if no position
	 * matches.
	 */
	private static int position(ListView list, String packageName) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (packageName.equals(AppInfoTable.getPackageName((Cursor) list.getAdapter().getItem(i)))) {
				return i;
			}
		}
		throw new AssertionError("not listed: " + packageName);
	}
}

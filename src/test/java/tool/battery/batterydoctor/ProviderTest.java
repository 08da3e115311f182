/*
 * Exercises BatteryProvider through ContentResolver. It covers app_info inserts, updates by
 * package name that insert missing rows, the running, white-list and tmp white-list views,
 * accepted and refused sort orders, the URIs and operations the provider refuses, and applyBatch
 * as one transaction. names turns a query into a comma-joined list of app names in cursor order,
 * and most assertions compare against that string. uri builds raw paths for views that have no
 * helper.
 */
package tool.battery.batterydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static tool.battery.batterydoctor.TestSupport.app;
import static tool.battery.batterydoctor.TestSupport.count;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tool.battery.batterydoctor.database.AppInfoTable;
import tool.battery.batterydoctor.database.AppInfoValues;
import tool.battery.batterydoctor.database.ModeTable;

/** Job 18: BatteryProvider's URIs, its batch transaction and what it refuses. */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

	/**
	 * The authority used both by applyBatch and by the raw URIs from uri.
	 */
	private static final String AUTHORITY = "tool.battery.batterydoctor.database.batteryprovider";

	private final ContentResolver resolver = app().getContentResolver();

	/**
	 * Builds a row through AppInfoValues, so the column names come from the table helper.
	 */
	private static ContentValues appValues(String packageName, String name, boolean running, long cpuTime) {
		AppInfoValues values = new AppInfoValues();
		values.setPackageName(packageName);
		values.setAppName(name);
		values.setRunning(running);
		values.setCpuTime(cpuTime);
		return values.getValues();
	}

	private static Uri uri(String path) {
		return Uri.parse("content://" + AUTHORITY + "/" + path);
	}

	/**
	 * Returns an empty string when the query finds no row.
	 */
	private String names(Uri uri, String sortOrder) {
		Cursor cursor = resolver.query(uri, null, null, null, sortOrder);
		StringBuilder names = new StringBuilder();
		for (boolean more = cursor.moveToFirst(); more; more = cursor.moveToNext()) {
			names.append(names.length() > 0 ? "," : "").append(AppInfoTable.getAppName(cursor));
		}
		cursor.close();
		return names.toString();
	}

	@Test
	public void providerStoresUpsertsQueriesUpdatesAndDeletesApps() throws Exception {
		ContentValues mail = appValues("com.example.mail", "Mail", true, 50);
		mail.put("white_list", 1);
		Uri mailUri = resolver.insert(AppInfoTable.getContentUri(), mail);
		// Updating by a package that has no row returns 0 yet still inserts the row: Game appears
		// in the running list below.
		assertEquals(0, resolver.update(AppInfoTable.getUriForPackageName("com.example.game"), appValues("com.example.game", "Game", true, 80), null, null));
		// An existing package is updated in place and reports 1, which renames Mail to Post.
		assertEquals(1, resolver.update(AppInfoTable.getUriForPackageName("com.example.mail"), appValues("com.example.mail", "Post", true, 50), null, null));

		assertEquals("Game,Post", names(AppInfoTable.getRunningUri(), null));
		// A sort order may carry ORDER BY with spaces around it; DESC reverses the default order
		// seen on the next line.
		assertEquals("Post,Game", names(AppInfoTable.getCpuTimeUri(), " ORDER BY app_name DESC "));
		assertEquals("Game,Post", names(AppInfoTable.getCpuTimeUri(), "ORDER BY app_name"));
		assertEquals("Post", names(AppInfoTable.getWhiteListUri(), null));
		assertEquals("Post", names(mailUri, null));

		ContentValues tmp = new ContentValues();
		tmp.put("tmp_white_list", 1);
		// Setting tmp_white_list on Post drops it from the no-white-list view and adds it to the
		// tmpwhitelist view.
		assertEquals(1, resolver.update(mailUri, tmp, null, null));
		assertEquals("Game", names(AppInfoTable.getNoWhiteListUri(), null));
		assertEquals("Post", names(uri("app_info/tmpwhitelist"), null));
		tmp.put("tmp_white_list", 0);
		// An update on the base URI with no selection touches both rows.
		assertEquals(2, resolver.update(AppInfoTable.getContentUri(), tmp, null, null));
		assertEquals(0, count(resolver.query(uri("app_info/tmpwhitelist"), null, null, null, null)));

		assertEquals(1, resolver.delete(AppInfoTable.getUriForPackageName("com.example.game"), null, null));
		// In the batch, the update on the missing maps package inserts it, while the update on
		// mail renames it back to Mail.
		resolver.applyBatch(AUTHORITY, new ArrayList<>(Arrays.asList(
				ContentProviderOperation.newUpdate(AppInfoTable.getUriForPackageName("com.example.maps")).withValues(appValues("com.example.maps", "Maps", false, 0)).build(),
				ContentProviderOperation.newUpdate(AppInfoTable.getUriForPackageName("com.example.mail")).withValues(appValues("com.example.mail", "Mail", false, 0)).build())));
		assertEquals("Mail,Maps", names(AppInfoTable.getContentUri(), null));

		assertEquals(1, resolver.delete(ModeTable.getUriForId(1), null, null));
		// Deleting mode 1 leaves two deletable modes.
		assertEquals(2, count(resolver.query(uri("mode/deletable"), null, null, null, null)));
		assertEquals(12, count(resolver.query(uri("battery/enable/1"), null, null, null, null)));
	}

	@Test
	public void unknownUrisAndSortOrdersOtherThanOrderByColumnsAreRefused() {
		resolver.insert(AppInfoTable.getContentUri(), appValues("com.example.mail", "Mail", true, 50));
		assertThrows(IllegalArgumentException.class, () -> resolver.query(uri("nothing"), null, null, null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.update(AppInfoTable.getRunningUri(), new ContentValues(), null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.delete(AppInfoTable.getWhiteListUri(), null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.getType(ModeTable.getContentUri()));
		assertThrows(SQLException.class, () -> resolver.insert(AppInfoTable.getRunningUri(), appValues("com.example.x", "X", false, 0)));

		// An appended statement, a bare column name and a subquery are all refused. A lowercase
		// order by with two columns is accepted.
		assertThrows(IllegalArgumentException.class, () -> resolver.query(AppInfoTable.getRunningUri(), null, null, null,
				" ORDER BY app_name; DELETE FROM app_info"));
		assertThrows(IllegalArgumentException.class, () -> resolver.query(AppInfoTable.getCpuTimeUri(), null, null, null, "app_name"));
		assertThrows(IllegalArgumentException.class, () -> resolver.query(AppInfoTable.getCpuTimeUri(), null, null, null,
				" ORDER BY (SELECT 1)"));
		assertEquals("Mail", names(AppInfoTable.getCpuTimeUri(), " order by cpu_time desc, app_name "));
	}

	@Test
	public void failedBatchRollsBackEveryOperationAndLaterChangesStillNotify() throws Exception {
		resolver.insert(AppInfoTable.getContentUri(), appValues("com.example.mail", "Mail", true, 50));
		ArrayList<ContentProviderOperation> batch = new ArrayList<>(Arrays.asList(
				ContentProviderOperation.newUpdate(AppInfoTable.getUriForPackageName("com.example.game")).withValues(appValues("com.example.game", "Game", true, 1)).build(),
				ContentProviderOperation.newDelete(AppInfoTable.getUriForPackageName("com.example.mail")).build(),
				ContentProviderOperation.newUpdate(AppInfoTable.getUriForId(999)).withValues(appValues("com.example.none", "None", false, 0)).withExpectedCount(1).build()));
		assertThrows(OperationApplicationException.class, () -> resolver.applyBatch(AUTHORITY, batch));
		// Mail is still there and Game is absent, so both the delete and the insert that ran
		// before the failure were undone.
		assertEquals("Mail", names(AppInfoTable.getContentUri(), null));

		// An array, because the anonymous observer can capture only an effectively final local.
		boolean[] changed = new boolean[1];
		// Passing true also covers row URIs under app_info. With a null handler, onChange runs
		// directly, so the flag is already set when insert returns.
		resolver.registerContentObserver(AppInfoTable.getContentUri(), true, new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				changed[0] = true;
			}
		});
		assertFalse(changed[0]);
		resolver.insert(AppInfoTable.getContentUri(), appValues("com.example.maps", "Maps", false, 0));
		assertTrue(changed[0]);
	}
}

// Replaces the maker's library jp.panda.ilibrary (no registry serves it):
// an SQLiteOpenHelper whose static methods work on the database of the helper made last.
package jp.panda.ilibrary.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {

	private static volatile BaseDatabaseHelper current = null;

	public BaseDatabaseHelper(Context context, String name, int version) {
		super(context, name, null, version);
		current = this;
	}

	private static SQLiteDatabase database() {
		return current.getWritableDatabase();
	}

	public static void beginTransaction() {
		database().beginTransaction();
	}

	public static void setTransactionSuccessful() {
		database().setTransactionSuccessful();
	}

	public static void endTransaction() {
		database().endTransaction();
	}

	public static Cursor rawQuery(String sql) {
		return database().rawQuery(sql, null);
	}
}

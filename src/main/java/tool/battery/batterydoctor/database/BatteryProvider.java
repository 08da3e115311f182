/*
 * Content provider over the battery database. A static UriMatcher turns each URI into a numeric
 * code, and query, insert, update, delete and getType each switch on that code to pick a table and
 * a fixed SQL shape, so callers choose filters mostly through the path. Writes go through the
 * helper's writable database and notify the request URI. While applyBatch runs, those
 * notifications are held back and sent after its shared transaction ends. Reads run the SQL built
 * here through the helper's static rawQuery.
 */
package tool.battery.batterydoctor.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class BatteryProvider extends ContentProvider {

    //----------------------------------------------------------------
    // URIマッチング設定
    //----------------------------------------------------------------
    private static UriMatcher sUriMatcher = null;

    /**
     * 並び順指定の書式（ORDER BY 列名 [ASC|DESC], ...）
     */
    private static final Pattern ORDER_BY_CLAUSE = Pattern.compile(
            "\\s*ORDER\\s+BY\\s+[A-Za-z_][A-Za-z0-9_]*(\\s+(ASC|DESC))?"
                    + "(\\s*,\\s*[A-Za-z_][A-Za-z0-9_]*(\\s+(ASC|DESC))?)*\\s*",
            Pattern.CASE_INSENSITIVE);

    /**
     * The sort order is pasted straight into the SQL, so it is checked first. A mismatch throws
     * IllegalArgumentException; otherwise the string comes back unchanged for inline use.
     */
    private static String checkSortOrder(final String sortOrder) {
        if (!ORDER_BY_CLAUSE.matcher(sortOrder).matches()) {
            throw new IllegalArgumentException("Invalid sort order " + sortOrder);
        }
        return sortOrder;
    }

    static {
        // Codes are grouped by table: 100s for app_info, 200s for battery_info and 300s for mode.
        // A "#" segment matches digits only, so the ids later spliced into SQL from path segments
        // are numeric; "*" matches any single segment.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        // アプリ情報
        sUriMatcher.addURI("tool.battery.batterydoctor.database.batteryprovider", "app_info", 100);
        sUriMatcher.addURI("tool.battery.batterydoctor.database.batteryprovider", "app_info/#", 101);
        sUriMatcher.addURI("tool.battery.batterydoctor.database.batteryprovider", "app_info/running", 103);
        sUriMatcher.addURI("tool.battery.batterydoctor.database.batteryprovider", "app_info/pname/*", 102);
        sUriMatcher.addURI("tool.battery.batterydoctor.database.batteryprovider", "app_info/nowhitelist", 104);
        sUriMatcher.addURI("tool.battery.batterydoctor.database.batteryprovider", "app_info/cputime", 105);
        sUriMatcher.addURI("tool.battery.batterydoctor.database.batteryprovider", "app_info/whitelist", 106);
        sUriMatcher.addURI("tool.battery.batterydoctor.database.batteryprovider", "app_info/tmpwhitelist", 107);

        // 制御設定
        sUriMatcher.addURI("tool.battery.batterydoctor.database.batteryprovider", "battery", 201);
        sUriMatcher.addURI("tool.battery.batterydoctor.database.batteryprovider", "battery/#", 202);
        sUriMatcher.addURI("tool.battery.batterydoctor.database.batteryprovider", "battery/enable/#", 203);

        // モード設定
        sUriMatcher.addURI("tool.battery.batterydoctor.database.batteryprovider", "mode", 300);
        sUriMatcher.addURI("tool.battery.batterydoctor.database.batteryprovider", "mode/#", 301);
        sUriMatcher.addURI("tool.battery.batterydoctor.database.batteryprovider", "mode/selected", 302);
        sUriMatcher.addURI("tool.battery.batterydoctor.database.batteryprovider", "mode/deletable", 303);
    }

    /**
     * DBヘルパー
     */
    private BatteryDatabaseHelper mDatabaseHelper = null;

    /**
     * バッチ処理中判定
     */
    private boolean mBatchMode = false;

    /**
     * The static context is set before the helper is built, because the helper's onCreate reads
     * the preset mode names from resources.
     */
    @Override
    public boolean onCreate() {
        BatteryDatabaseHelper.setContext(getContext());

        // DBヘルパーの準備
        mDatabaseHelper = new BatteryDatabaseHelper(getContext(), "RcoreandroidBattery.db");

        return false;
    }

    /**
     * グローバルなトランザクションを提供する
     */
    @Override
    public ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        ContentProviderResult[] results;
        // While super.applyBatch runs each operation, insert, update and delete see mBatchMode as
        // true and skip their own notifyChange.
        BatteryDatabaseHelper.beginTransaction();
        try {
            mBatchMode = true;
            results = super.applyBatch(operations);
            BatteryDatabaseHelper.setTransactionSuccessful();
        } finally {
            mBatchMode = false;
            BatteryDatabaseHelper.endTransaction();
        }
        // This loop is reached only after a successful batch and notifies once per operation, so
        // several operations on one URI notify it several times. If any operation throws, the
        // finally block ends the transaction unmarked and nothing is notified.
        for (ContentProviderOperation operation : operations) {
            getContext().getContentResolver().notifyChange(operation.getUri(), null);
        }
        return results;
    }

    /**
     * 情報を取得する
     */
    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
                        final String sortOrder) {

        final String sql;

        // projection, selection and selectionArgs are ignored for every code. sortOrder is used
        // only for 103 and 105, where it must pass checkSortOrder. Any code not listed, including
        // 102, throws.
        switch (sUriMatcher.match(uri)) {
            case 100:
                sql = "SELECT * FROM app_info";
                break;

            case 101:
                // Path segment 1 is the id; for example, app_info/42 gives "WHERE _id = 42".
                sql = "SELECT * FROM app_info WHERE _id = " +
                        uri.getPathSegments().get(1);
                break;

            case 103:
                // Running apps default to highest cpu_time first. A caller's sort replaces the
                // whole clause, so it must include the ORDER BY keywords.
                if (sortOrder == null) {
                    sql = "SELECT * FROM app_info" +
                            " WHERE running = 1  ORDER BY cpu_time DESC ";
                } else {
                    sql = "SELECT * FROM app_info" +
                            " WHERE running = 1  " + checkSortOrder(sortOrder);
                }
                break;

            case 104:
                sql = "SELECT * FROM app_info" +
                        " WHERE running = 1 and (tmp_white_list = null or tmp_white_list = 0)";
                break;

            case 105:
                if (sortOrder == null) {
                    sql = "SELECT * FROM app_info" +
                            " ORDER BY cpu_time DESC ";
                } else {
                    sql = "SELECT * FROM app_info " +
                            checkSortOrder(sortOrder);
                }
                break;

            case 106:
                sql = "SELECT * FROM app_info" +
                        " WHERE white_list = 1";
                break;

            case 107:
                sql = "SELECT * FROM app_info" +
                        " WHERE tmp_white_list = 1";
                break;

            case 201:
                sql = "SELECT _id, info_id, enable FROM battery_info" +
                        " ORDER BY info_id";
                break;

            case 202:
                sql = "SELECT _id, info_id, enable FROM battery_info" +
                        " WHERE _id = " + uri.getPathSegments().get(1) + " ORDER BY info_id";
                break;

            case 203:
                // Segment 2 is the digits after enable/, so .../battery/enable/1 gives "WHERE
                // enable = 1".
                sql = "SELECT _id, info_id, enable FROM battery_info" +
                        " WHERE enable = " + uri.getPathSegments().get(2) + " ORDER BY info_id";
                break;

            case 300:
                sql = "SELECT * FROM mode ORDER BY mode_order";
                break;

            case 301:
                sql = "SELECT * FROM mode WHERE _id = " + uri.getPathSegments().get(1);
                break;

            case 302:
                sql = "SELECT * FROM mode WHERE selected = 1";
                break;

            case 303:
                sql = "SELECT * FROM mode WHERE mode_type != 5";
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        Cursor cursor = BatteryDatabaseHelper.rawQuery(sql);
        // The cursor comes back positioned on its first row and registered for change notices on
        // the query URI.
        cursor.moveToFirst();
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {

        SQLiteDatabase writableDatabase = mDatabaseHelper.getWritableDatabase();

        Uri insertUri = null;
        long rowId = 0;

        // Only the collection codes 100, 201 and 300 insert. Any other URI, or an insert that
        // returns -1, leaves insertUri null and ends in SQLException rather than
        // IllegalArgumentException.
        switch (sUriMatcher.match(uri)) {
            //アプリ情報
            case 100:
                String table = "app_info";
                rowId = writableDatabase.insert(table, null, values);
                if (rowId > 0) {
                    // The result is the table's base URI plus the new row id; for example, row 7
                    // gives .../app_info/7, which query handles as code 101.
                    insertUri = ContentUris.withAppendedId(AppInfoTable.CONTENT_URI, rowId);
                }
                break;

            // 制御設定
            case 201:
                table = "battery_info";
                rowId = writableDatabase.insert(table, null, values);
                if (rowId > 0) {
                    insertUri = ContentUris.withAppendedId(BatteryInfoTable.CONTENT_URI, rowId);
                }
                break;

            // モード設定
            case 300:
                table = "mode";
                rowId = writableDatabase.insert(table, null, values);
                if (rowId > 0) {
                    insertUri = ContentUris.withAppendedId(ModeTable.CONTENT_URI, rowId);
                }
                break;
            default:
                break;
        }
        if (insertUri != null) {
            if (!mBatchMode) {
                // The request URI is notified, not the new row's URI.
                getContext().getContentResolver().notifyChange(uri, null);
            }
        } else {
            throw new SQLException("Failed to insert row into " + uri);
        }

        return insertUri;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection,
                      final String[] selectionArgs) {

        SQLiteDatabase writableDatabase = mDatabaseHelper.getWritableDatabase();

        final String table;
        int changeCount = 0;

        switch (sUriMatcher.match(uri)) {
            //アプリ情報
            case 100:
                table = "app_info";
                // Codes 100 and 300 pass no where clause, so every row of the table receives the
                // values.
                changeCount = writableDatabase.update(table, values, null, null);
                break;

            case 101:
                table = "app_info";
                changeCount = writableDatabase.update(table, values, "_id = " + uri.getPathSegments()
                        .get(1), selectionArgs);
                break;

            case 102:
                table = "app_info";
                // Matches on the package name from segment 2. When no row matches, the values are
                // inserted as a new row, which carries package_name only if values includes it.
                // changeCount stays 0 in that case.
                changeCount = writableDatabase.update(table, values, "package_name = ?",
                        new String[]{uri.getPathSegments().get(2)});
                // 該当行が無ければ新規登録する
                if (changeCount == 0) {
                    writableDatabase.insert("app_info", null, values);
                }
                break;

            // モード設定
            case 300:
                table = "mode";
                changeCount = writableDatabase.update(table, values, null, null);
                break;

            case 301:
                table = "mode";
                changeCount = writableDatabase.update(table, values, "_id = " + uri.getPathSegments()
                        .get(1), null);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // The notification is sent even when no row changed.
        if (!mBatchMode) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return changeCount;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {

        SQLiteDatabase writableDatabase = mDatabaseHelper.getWritableDatabase();

        int changeCount = 0;

        switch (sUriMatcher.match(uri)) {
            //アプリ情報
            case 100:
                // Only this code honours the caller's selection; a null selection deletes every
                // app_info row.
                changeCount = writableDatabase.delete("app_info", selection, selectionArgs);
                break;

            case 102:
                changeCount = writableDatabase.delete("app_info", "package_name = ?",
                        new String[]{uri.getPathSegments().get(2)});
                break;

            case 301:
                // Mode rows are deleted one at a time, by the id in segment 1.
                changeCount = writableDatabase.delete("mode", "_id = " + uri.getPathSegments()
                        .get(1), selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        if (!mBatchMode) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return changeCount;
    }

    @Override
    public String getType(final Uri uri) {

        final String type;
        // Only the app_info and battery collection and single-row codes have MIME types; every
        // other code, the mode paths included, throws.
        switch (sUriMatcher.match(uri)) {
            case 100:
                type = "vnd.android.cursor.dir/vnd.gudon.app_info";
                break;
            case 101:
                type = "vnd.android.cursor.item/vnd.gudon.app_info";
                break;
            case 201:
                type = "vnd.android.cursor.dir/vnd.gudon.battery";
                break;
            case 202:
                type = "vnd.android.cursor.item/vnd.gudon.battery";
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);

        }

        return type;
    }
}

/*
 * Maps rows of the app_info table to and from the battery provider. Static readers each pull one
 * column from the cursor's current row, and the URI builders produce the paths that
 * BatteryProvider's UriMatcher routes to app_info queries and writes. Flag columns are stored as
 * integers and read as true only when they hold exactly 1.
 */
package tool.battery.batterydoctor.database;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * アプリテーブルの読み込みクラス
 */
public final class AppInfoTable implements BaseColumns {
    /**
     * Every other URI here is this base plus a path suffix; for example, getUriForId(7) gives
     * .../app_info/7, which the provider matches as code 101.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://"
            + "tool.battery.batterydoctor.database.batteryprovider" + "/app_info");


    /**
     * Each reader finds its column by name, and getColumnIndex returns -1 when the cursor's
     * projection lacks that column. These readers therefore suit cursors from the provider's
     * app_info queries, which all use SELECT *.
     */
    public static long getId(final Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndex(_ID));
    }

    public static String getPackageName(final Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("package_name"));
    }

    public static int getProcessId(final Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("process_id"));
    }

    public static String getAppName(final Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("app_name"));
    }

    public static int getDataMemorySize(final Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("data_memory_size"));
    }

    public static long getCpuTime(final Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndex("cpu_time"));
    }

    public static int getCpuCount(final Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("cpu_count"));
    }

    public static boolean isWhiteList(final Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("white_list")) == 1;
    }

    /**
     * The tmp_white_list column exists only after BatteryDatabaseHelper's ALTER TABLE step has
     * run.
     */
    public static boolean isTmpWhiteList(final Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("tmp_white_list")) == 1;
    }

    public static Uri getContentUri() {
        return CONTENT_URI;
    }

    public static Uri getUriForId(final long id) {
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    /**
     * A package name such as some.app gives the path app_info/pname/some.app. For update and
     * delete, the provider takes path segment 2 as the package name. Query has no case for this
     * path.
     */
    public static Uri getUriForPackageName(final String packageName) {
        return Uri.parse(String.format(CONTENT_URI + "/pname/%s", packageName));
    }

    public static Uri getCpuTimeUri() {
        return Uri.parse(String.format(CONTENT_URI + "/cputime"));
    }

    public static Uri getRunningUri() {
        return Uri.parse(String.format(CONTENT_URI + "/running"));
    }

    public static Uri getNoWhiteListUri() {
        return Uri.parse(String.format(CONTENT_URI + "/nowhitelist"));
    }

    public static Uri getWhiteListUri() {
        return Uri.parse(String.format(CONTENT_URI + "/whitelist"));
    }
}

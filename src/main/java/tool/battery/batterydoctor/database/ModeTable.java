/*
 * Reads one column at a time from the current row of a mode cursor and builds provider URIs for
 * the whole mode table or one row by id. Flags that ModeValues stores as 1 or 0 read as true only
 * when they hold exactly 1; any other stored value reads as false.
 */
package tool.battery.batterydoctor.database;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Mode
 */
public final class ModeTable implements BaseColumns {
    public static final Uri CONTENT_URI = Uri
            .parse("content://" + "tool.battery.batterydoctor.database.batteryprovider" + "/mode");

    /**
     * The id is read as an int and widened to long, the type getUriForId takes.
     */
    public static long getId(final Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(_ID));
    }

    public static String getModeName(final Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("mode_name"));
    }

    public static int getModeType(final Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("mode_type"));
    }

    /**
     * Brightness is returned as stored. The preset rows hold values as different as 25, 255 and
     * 9999, so no fixed range follows from this code.
     */
    public static int getBrightness(final Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("brightness"));
    }

    public static int getScreenTimeout(final Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("screen_timeout"));
    }

    public static boolean isSelected(final Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("selected")) == 1;
    }

    public static boolean isVibrate(final Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("vibrate")) == 1;
    }

    public static boolean isWifi(final Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("wifi")) == 1;
    }

    public static boolean isBluetooth(final Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("bluetooth")) == 1;
    }

    public static boolean isData(final Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("data")) == 1;
    }

    public static boolean isAutoSync(final Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("auto_sync")) == 1;
    }

    public static boolean isScreenOffControl(final Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("screen_off_control")) == 1;
    }

    public static boolean isTaskKill(final Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("task_kill")) == 1;
    }

    public static Uri getContentUri() {
        return CONTENT_URI;
    }

    /**
     * For example, id 3 gives .../mode/3, which the provider matches as code 301 for query, update
     * and delete.
     */
    public static Uri getUriForId(final long id) {
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

}

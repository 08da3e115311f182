/*
 * Reads the info_id of a battery_info row and builds .../battery/enable/1. The provider matches
 * that URI as code 203 and turns it into a query for rows whose enable is 1.
 */
package tool.battery.batterydoctor.database;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Batteryテーブルの読み込みクラス
 */

public final class BatteryInfoTable implements BaseColumns {
    public static final Uri CONTENT_URI = Uri
            .parse("content://" + "tool.battery.batterydoctor.database.batteryprovider" + "/battery");

    public static int getInfoId(final Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("info_id"));
    }

    public static Uri getEnableUri() {
        return Uri
                .parse(String.format(CONTENT_URI + "/enable/1"));
    }
}

/*
 * Builds the ContentValues for a battery_info row: an info_id and, once setEnabled is called,
 * enable set to true. getValues returns the held instance itself.
 */
package tool.battery.batterydoctor.database;

import android.content.ContentValues;

/**
 * バッテリーテーブル登録内容定義
 */

public final class BatteryInfoValues {

    private ContentValues values = null;

    public BatteryInfoValues() {
        values = new ContentValues();
    }

    public final void setInfoId(final int infoId) {
        values.put("info_id", infoId);
    }

    public final void setEnabled() {
        values.put("enable", true);
    }

    public final ContentValues getValues() {
        return values;
    }
}

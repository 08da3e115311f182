/*
 * Builds the ContentValues for a mode row, as used for the preset rows when the database is
 * created. Each setter puts one column into a single ContentValues kept for the object's life.
 * getValues returns that instance itself, so later setter calls still change what a caller already
 * holds. Booleans become 1 or 0, the encoding that ModeTable's readers and the provider's
 * "selected = 1" query expect.
 */
package tool.battery.batterydoctor.database;

import android.content.ContentValues;

/**
 * Modeテーブル登録内容定義クラス
 */
public final class ModeValues {

    private ContentValues values = null;

    public ModeValues() {
        values = new ContentValues();
    }

    public final void setModeName(final String name) {
        values.put("mode_name", name);
    }

    public final void setBrightness(final int brightness) {
        values.put("brightness", brightness);
    }

    public final void setScreenTimeout(final int screenTimeout) {
        values.put("screen_timeout", screenTimeout);
    }

    public final void setModeType(final int modeType) {
        values.put("mode_type", modeType);
    }

    /**
     * The mode_order column exists only after BatteryDatabaseHelper adds it, and the provider
     * lists modes ordered by it. Rows never given an order keep the default 0.
     */
    public final void setModeOrder(final int modeOrder) {
        values.put("mode_order", modeOrder);
    }

    public final void setSelected(final boolean selected) {
        if (selected) {
            values.put("selected", 1);
        } else {
            values.put("selected", 0);
        }
    }

    public final void setVibrate(final boolean vibrate) {
        if (vibrate) {
            values.put("vibrate", 1);
        } else {
            values.put("vibrate", 0);
        }
    }

    public final void setBluetooth(final boolean bluetooth) {
        if (bluetooth) {
            values.put("bluetooth", 1);
        } else {
            values.put("bluetooth", 0);
        }
    }

    public final void setData(final boolean data) {
        if (data) {
            values.put("data", 1);
        } else {
            values.put("data", 0);
        }
    }

    public final void setWifi(final boolean wifi) {
        if (wifi) {
            values.put("wifi", 1);
        } else {
            values.put("wifi", 0);
        }
    }

    public final void setAutoSync(final boolean autoSync) {
        if (autoSync) {
            values.put("auto_sync", 1);
        } else {
            values.put("auto_sync", 0);
        }
    }

    public final void setScreenOffControl(final boolean screenOffControl) {
        if (screenOffControl) {
            values.put("screen_off_control", 1);
        } else {
            values.put("screen_off_control", 0);
        }
    }

    public final void setTaskKill(final boolean taskKill) {
        if (taskKill) {
            values.put("task_kill", 1);
        } else {
            values.put("task_kill", 0);
        }
    }

    public final ContentValues getValues() {
        return values;
    }
}

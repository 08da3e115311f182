/*
 * Creates and migrates the SQLite schema behind the battery provider. On first creation, inside
 * one transaction, it builds the app_info, battery_info and mode tables. It then inserts twelve
 * enabled battery_info rows and four preset mode rows. Last, it adds the tmp_white_list and
 * mode_order columns through the same routine an upgrade from version 1 uses, so new and upgraded
 * databases end with the same columns. Mode names come from string resources through a static
 * context, which must be set before onCreate runs.
 */
package tool.battery.batterydoctor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import jp.panda.ilibrary.database.BaseDatabaseHelper;
import tool.battery.batterydoctor.R;

public final class BatteryDatabaseHelper extends BaseDatabaseHelper {

    /**
     * This field is static so that setContext and each constructor call share one context. The
     * provider calls setContext before it builds the helper, and onCreate reads its string lookups
     * from this context.
     */
    private static Context appContext = null;

    public static void setContext(Context context) {
        appContext = context;
    }

    public BatteryDatabaseHelper(Context context, String name) {

        // The number 2 is passed to the base helper along with the name; onUpgrade below acts only
        // when the old version is 1.
        super(context, name, 2);
        appContext = context;
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {

        // Everything from the table creation through the column additions runs in one transaction.
        // If any step throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // whole schema back.
        try{
            database.beginTransaction();

            // アプリ、プロセス情報テーブル作成
            String CREATE_APP_INFO_TABLE = "create table app_info (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "package_name TEXT," +
                    "app_name TEXT," +
                    "process_id INTEGER DEFAULT 0," +
                    "running INTEGER DEFAULT 0," +
                    "white_list INTEGER DEFAULT 0," +
                    "cpu_time INTEGER DEFAULT 0," +
                    "cpu_count INTEGER DEFAULT 0," +
                    "code_memory_size INTEGER DEFAULT 0," +
                    "data_memory_size INTEGER DEFAULT 0," +
                    "battery_consume INTEGER" +
                    ")";

            database.execSQL(CREATE_APP_INFO_TABLE);

            // 制御設定
            String CREATE_BATTERY_INFO_TABLE = "create table battery_info (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "info_id INTEGER," +
                    "enable INTEGER" +
                    ")";
            database.execSQL(CREATE_BATTERY_INFO_TABLE);

            // モード設定
            String CREATE_MODE_TABLE = "create table mode (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "mode_name TEXT," +
                    "mode_type INTEGER," +
                    "selected INTEGER," +
                    "brightness INTEGER," +
                    "screen_timeout INTEGER," +
                    "vibrate INTEGER," +
                    "wifi INTEGER," +
                    "bluetooth INTEGER," +
                    "data INTEGER," +
                    "auto_sync INTEGER," +
                    "screen_off_control INTEGER," +
                    "task_kill INTEGER" +
                    ")";
            database.execSQL(CREATE_MODE_TABLE);

            // デフォルト値設定（制御設定 info_id 0〜11 を有効で登録）
            BatteryInfoValues batteryInfo = new BatteryInfoValues();
            // Each battery_info insert starts from a fresh BatteryInfoValues, so no column from
            // the previous row carries over. The enable value true is bound as 1, so the
            // provider's battery/enable/1 query returns all twelve rows.
            batteryInfo.setInfoId(0);
            batteryInfo.setEnabled();
            database.insert("battery_info", null, batteryInfo.getValues());

            batteryInfo = new BatteryInfoValues();
            batteryInfo.setInfoId(1);
            batteryInfo.setEnabled();
            database.insert("battery_info", null, batteryInfo.getValues());

            batteryInfo = new BatteryInfoValues();
            batteryInfo.setInfoId(2);
            batteryInfo.setEnabled();
            database.insert("battery_info", null, batteryInfo.getValues());

            batteryInfo = new BatteryInfoValues();
            batteryInfo.setInfoId(3);
            batteryInfo.setEnabled();
            database.insert("battery_info", null, batteryInfo.getValues());

            batteryInfo = new BatteryInfoValues();
            batteryInfo.setInfoId(4);
            batteryInfo.setEnabled();
            database.insert("battery_info", null, batteryInfo.getValues());

            batteryInfo = new BatteryInfoValues();
            batteryInfo.setInfoId(5);
            batteryInfo.setEnabled();
            database.insert("battery_info", null, batteryInfo.getValues());

            batteryInfo = new BatteryInfoValues();
            batteryInfo.setInfoId(6);
            batteryInfo.setEnabled();
            database.insert("battery_info", null, batteryInfo.getValues());

            batteryInfo = new BatteryInfoValues();
            batteryInfo.setInfoId(7);
            batteryInfo.setEnabled();
            database.insert("battery_info", null, batteryInfo.getValues());

            batteryInfo = new BatteryInfoValues();
            batteryInfo.setInfoId(8);
            batteryInfo.setEnabled();
            database.insert("battery_info", null, batteryInfo.getValues());

            batteryInfo = new BatteryInfoValues();
            batteryInfo.setInfoId(9);
            batteryInfo.setEnabled();
            database.insert("battery_info", null, batteryInfo.getValues());

            batteryInfo = new BatteryInfoValues();
            batteryInfo.setInfoId(10);
            batteryInfo.setEnabled();
            database.insert("battery_info", null, batteryInfo.getValues());

            batteryInfo = new BatteryInfoValues();
            batteryInfo.setInfoId(11);
            batteryInfo.setEnabled();
            database.insert("battery_info", null, batteryInfo.getValues());

            // ノーマルモード
            ModeValues mode = new ModeValues();
            // appContext must be non-null here; both setContext and the constructor assign it.
            mode.setModeName(appContext.getString(R.string.text_mode_normal));
            mode.setModeType(1);
            mode.setSelected(false);
            // Each preset sets every mode column except mode_order, which does not exist yet at
            // this point. The presets differ only in these values; for example, screen_timeout is
            // 600000 for type 1, 60000 for type 2 and 15000 for types 3 and 5.
            mode.setBrightness(255);
            mode.setScreenTimeout(600000);
            mode.setVibrate(true);
            mode.setWifi(true);
            mode.setBluetooth(false);
            mode.setData(true);
            mode.setAutoSync(true);
            mode.setScreenOffControl(false);
            mode.setTaskKill(true);
            database.insert("mode", null, mode.getValues());

            // 節電モード
            mode = new ModeValues();
            mode.setModeName(appContext.getString(R.string.text_mode_save));
            mode.setModeType(2);
            mode.setSelected(false);
            mode.setBrightness(9999);
            mode.setScreenTimeout(60000);
            mode.setVibrate(true);
            mode.setWifi(false);
            mode.setBluetooth(false);
            mode.setData(true);
            mode.setAutoSync(false);
            mode.setScreenOffControl(false);
            mode.setTaskKill(true);
            database.insert("mode", null, mode.getValues());

            // 超節電モード
            mode = new ModeValues();
            mode.setModeName(appContext.getString(R.string.text_mode_super_save));
            mode.setModeType(3);
            mode.setSelected(false);
            mode.setBrightness(25);
            mode.setScreenTimeout(15000);
            mode.setVibrate(false);
            mode.setWifi(false);
            mode.setBluetooth(false);
            mode.setData(false);
            mode.setAutoSync(false);
            mode.setScreenOffControl(false);
            mode.setTaskKill(true);
            database.insert("mode", null, mode.getValues());

            // 追加モード
            mode = new ModeValues();
            mode.setModeName(appContext.getString(R.string.text_mode_add));
            // Type 5 is the one preset that the provider's mode/deletable query leaves out,
            // because that query selects mode_type != 5.
            mode.setModeType(5);
            mode.setSelected(false);
            mode.setBrightness(9999);
            mode.setScreenTimeout(15000);
            mode.setVibrate(true);
            mode.setWifi(true);
            mode.setBluetooth(false);
            mode.setData(false);
            mode.setAutoSync(true);
            mode.setScreenOffControl(false);
            mode.setTaskKill(true);
            database.insert("mode", null, mode.getValues());

            // This runs after the mode inserts, so the four preset rows take mode_order 0 from the
            // column default. They all tie in the provider's ORDER BY mode_order until something
            // writes a different order.
            addTmpWhiteListAndModeOrder(database);

            database.setTransactionSuccessful();

        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Only an upgrade from version 1 adds the columns; any other oldVersion leaves the schema
        // as it is.
        if(oldVersion == 1) {
            addTmpWhiteListAndModeOrder(database);
        }
    }

    /**
     * Adds both columns with DEFAULT 0, so existing rows read 0 rather than null. When called from
     * onCreate, this transaction nests inside the outer one, and its changes commit only when the
     * outer transaction does.
     */
    private static void addTmpWhiteListAndModeOrder(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            // 仮ホワイトリストカラムの追加
            db.execSQL("ALTER TABLE app_info" +
                    " ADD tmp_white_list " +
                    " INTEGER DEFAULT 0 ");
            // モード表示順カラムの追加
            db.execSQL("ALTER TABLE mode" +
                    " ADD mode_order " +
                    " INTEGER DEFAULT 0 ");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}

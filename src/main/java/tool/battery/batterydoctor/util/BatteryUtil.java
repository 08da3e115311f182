/*
 * Static helpers for the battery screens. They provide a brightness grade used by the
 * remaining-time estimate, a power-saving score built from chosen switches and live settings, and
 * a Japanese-locale check. They also reset the temporary whitelist flag in the app-info content
 * provider and format a byte count with a localized unit. Setting checks go through
 * SystemSettings.
 */
package tool.battery.batterydoctor.util;

import android.content.Context;
import android.database.Cursor;

import java.util.Locale;

import tool.battery.batterydoctor.R;
import tool.battery.batterydoctor.database.AppInfoTable;
import tool.battery.batterydoctor.database.AppInfoValues;

/**
 * 提供静态方法进行电池信息处理
 *
 */
public final class BatteryUtil {
	
	// 自动亮度 5
	// 0~10 0
	// 11~30 1
	// 31~60 2
	// 61~90 3
	// 91~100 4
	public static int getBrightnessGrade(boolean isAutoBrightness, int percent) {
		// Automatic brightness wins regardless of percent. A percent above 100 or below 0 falls
		// through to grade 4.
		int level = 0;
		if (isAutoBrightness)
			level = 5;
		else if (percent >= 0 && percent <= 10)
			level = 0;
		else if (11 <= percent && percent <= 30)
			level = 1;
		else if (31 <= percent && percent <= 60)
			level = 2;
		else if (61 <= percent && percent <= 90)
			level = 3;
		else
			level = 4;

		return level;
	}
	
	/**
	 * 省电得分
	 *
	 * @return int
	 */
	public static int getPowerSavingScore(Context context, boolean isAutoBrightness, boolean isWifiEnabled, boolean isScreenTimeout,
			boolean isBluetoothEnabled, boolean isGprsEnabled) {
		// Each item counts only when its caller flag is set and, except for brightness, the live
		// setting agrees; brightness relies on the flag alone. The maximum score is 42 + 43 + 31 +
		// 43 + 123 = 282.
		int powerSavingScore = 0;
		// 自动亮度时，加分
		if (isAutoBrightness) {
			powerSavingScore += 42;
		}
		// WiFi开启时，加分
		if (isWifiEnabled && SystemSettings.isWifiEnabled(context)) {
			powerSavingScore += 43;
		}

		// 超过45秒，加分
		if (isScreenTimeout && SystemSettings.getScreenTimeout(context) > 45000) {
			powerSavingScore += 31;
		}

		// Bluetooth开启时，加分
		if (isBluetoothEnabled && SystemSettings.isBluetoothEnabled()) {
			powerSavingScore += 43;
		}
		// GPRS开启时，加分
		if (isGprsEnabled && SystemSettings.isMobileDataEnabled(context)) {
			powerSavingScore += 123;
		}
		return powerSavingScore;
	}
	
	/**
	 * 判断是否日本语
	 *
	 * @return boolean
	 */
	public static boolean isJapaneseLocale() {
		String locale = Locale.getDefault().toString();
        // Compares the whole Locale string, so "ja" and "ja_JP" match but any other region or
        // variant does not.
        return locale.equals("ja") || locale.equals("ja_JP");
	}
	
	/**
	 * 将临时白名单复位为白名单
	 */
    public static void resetTmpWhiteList(Context context) {
        // whitelist
        Cursor cursor = context.getContentResolver().query(AppInfoTable.getWhiteListUri(),
                null,
                null,
                null,
                null);

        // Runs in two passes. First every AppInfo row has the temporary flag cleared, then each
        // row the cursor marks as whitelisted has it set again by its id. If the query returns
        // null, nothing is changed.
        if (null != cursor) {
        	
        	AppInfoValues values = new AppInfoValues();
			values.setTmpWhiteList(false);
			// 将表AppInfo的所有数据的值设为缺省值
			context.getContentResolver().update(AppInfoTable.getContentUri(), values.getValues(),
					null, null);
			
            if (cursor.moveToFirst()) {
                do {
                    if (AppInfoTable.isWhiteList(cursor)) {
                    	// Inside this branch isWhiteList is true, so the reused values object
                    	// carries true for each per-row update.
                    	values.setTmpWhiteList(AppInfoTable.isWhiteList(cursor));
                    	context
    					.getContentResolver()
    					.update(AppInfoTable.getUriForId(AppInfoTable.getId(cursor)), values.getValues(), null,
    							null);
                    }
                } while (cursor.moveToNext());
            }

            cursor.close();
        }
    }

    /**
     * 格式化浮点数，将字节转化为KB、MB、GB、TB、PB(1B=8b)
     */
    public static String formatByteSize(Context context, long b) {
    	// A null context yields the fixed string "1.0" without any formatting.
    	if (context == null) {
			return "1.0";
		}
    	
        float sizeFloat = b;

        int baseUnit = R.string.byteShort;

        // The 900 threshold moves up a unit before 1024 is reached. For example, 1000 bytes
        // becomes 1000 / 1024 ≈ 0.98 and is shown in kilobytes.
        if (sizeFloat > 900) {
            baseUnit = R.string.kilobyteShort;
            sizeFloat = sizeFloat / 1024f;
        }
        if (sizeFloat > 900) {
            baseUnit = R.string.megabyteShort;
            sizeFloat = sizeFloat / 1024f;
        }
        if (sizeFloat > 900) {
            baseUnit = R.string.gigabyteShort;
            sizeFloat = sizeFloat / 1024f;
        }
        if (sizeFloat > 900) {
            baseUnit = R.string.terabyteShort;
            sizeFloat = sizeFloat / 1024f;
        }
        if (sizeFloat > 900) {
            baseUnit = R.string.petabyteShort;
            sizeFloat = sizeFloat / 1024f;
        }
        int unit = baseUnit;

        String sizeStr;
        // Values under 100 keep two decimals and larger ones keep none. String.format uses the
        // default locale, so the decimal separator can vary.
        if (sizeFloat < 1) { // 0.xx
            sizeStr = String.format("%.2f", sizeFloat);
        } else if (sizeFloat < 10) { // X.XX
            sizeStr = String.format("%.2f", sizeFloat);
        } else if (sizeFloat < 100) { // XX.XX
            sizeStr = String.format("%.2f", sizeFloat);
        } else {
            sizeStr = String.format("%.0f", sizeFloat);
        }
        
        // The number and the unit's short label are merged through the fileSizeSuffix format
        // string.
        return context.getResources().getString(R.string.fileSizeSuffix, sizeStr, context.getString(unit));
    }

}

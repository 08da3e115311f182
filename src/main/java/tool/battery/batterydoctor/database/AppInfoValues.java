/*
 * Builds the ContentValues for an app_info insert or update. Each setter puts one column into a
 * single ContentValues kept for the object's life. getValues returns that same instance, so
 * setters called afterwards still change what a caller already holds.
 */
package tool.battery.batterydoctor.database;

import android.content.ContentValues;

/**
 * アプリテーブル登録内容定義
 */

public final class AppInfoValues {

    private ContentValues values = null;

    public AppInfoValues() {
        values = new ContentValues();
    }

    public final void setPackageName(final String packageName) {
        values.put("package_name", packageName);
    }

    public final void setAppName(final String appName) {
        values.put("app_name", appName);
    }

    public final void setProcessId(final int processId) {
        values.put("process_id", processId);
    }

    public final void setCpuTime(final long cpuTime) {
        values.put("cpu_time", cpuTime);
    }

    public final void setCodeMemorySize(final long codeMemorySize) {
        values.put("code_memory_size", codeMemorySize);
    }

    public final void setDataMemorySize(final long dataMemorySize) {
        values.put("data_memory_size", dataMemorySize);
    }

    /**
     * Booleans are written as 1 or 0. Readers such as AppInfoTable.isWhiteList test for exactly 1,
     * and the provider's "running = 1" filters match only that value.
     */
    public final void setRunning(final boolean isRunning) {
        if (isRunning) {
            values.put("running", 1);
        } else {
            values.put("running", 0);
        }
    }

    public final void setWhiteList(final boolean whiteList) {
        if (whiteList) {
            values.put("white_list", 1);
        } else {
            values.put("white_list", 0);
        }
    }

    public final void setTmpWhiteList(final boolean tmpWhiteList) {
        if (tmpWhiteList) {
            values.put("tmp_white_list", 1);
        } else {
            values.put("tmp_white_list", 0);
        }
    }

    public final ContentValues getValues() {
        return values;
    }
}

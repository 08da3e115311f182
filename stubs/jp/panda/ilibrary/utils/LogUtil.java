// Replaces the maker's library jp.panda.ilibrary (no registry serves it):
// debug logging.
package jp.panda.ilibrary.utils;

import android.util.Log;

public final class LogUtil {

	private LogUtil() {
	}

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}
}

// Replaces the maker's library jp.panda.ilibrary (no registry serves it):
// wakes the screen and lifts the keyguard for a screen started from the background.
package jp.panda.ilibrary.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

public final class WakeLockHelper {

	private static final String TAG = "jp.panda.ilibrary:WakeLockHelper";

	private static PowerManager.WakeLock wakeLock = null;
	private static KeyguardManager.KeyguardLock keyguardLock = null;

	private WakeLockHelper() {
	}

	/** Turns the screen on and keeps it on until release(). */
	@SuppressWarnings("deprecation")
	public static synchronized void acquire(Context context) {
		release();
		PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = power.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, TAG);
		wakeLock.acquire();
	}

	/** Lifts the keyguard so that the next screen shows over it. */
	@SuppressWarnings("deprecation")
	public static synchronized void unlock(Context context) {
		if (keyguardLock == null) {
			KeyguardManager keyguard =
					(KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			keyguardLock = keyguard.newKeyguardLock(TAG);
		}
		keyguardLock.disableKeyguard();
	}

	/** Lets the screen go off again. */
	public static synchronized void release() {
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
			wakeLock = null;
		}
	}
}

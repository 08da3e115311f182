/*
 * Starts the app's screens through explicit intents and reports the outcome as an int: 0 when the
 * start call returned, -1 when the system threw ActivityNotFoundException. Screens reached from an
 * Activity use it as the intent's context. The two alert screens can be opened from any Context,
 * so their intents carry FLAG_ACTIVITY_NEW_TASK. Methods taking a requestCode send the result back
 * to a Fragment or an Activity through startActivityForResult. Only ActivityNotFoundException is
 * caught, so any other runtime exception reaches the caller.
 */
package tool.battery.batterydoctor.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import jp.panda.ilibrary.utils.WakeLockHelper;

import tool.battery.batterydoctor.activity.AlarmDialog;
import tool.battery.batterydoctor.activity.MainActivity;
import tool.battery.batterydoctor.activity.ModeEditActivity;
import tool.battery.batterydoctor.activity.OptimizeCleanActivity;
import tool.battery.batterydoctor.activity.SettingChargeNotificationActivity;
import tool.battery.batterydoctor.activity.SettingEditDialog;
import tool.battery.batterydoctor.activity.StopRunningActivity;
import tool.battery.batterydoctor.activity.WhiteListActivity;
import tool.battery.batterydoctor.recommend.RecommendAppActivity;

public final class ActivityLauncher {

	/**
	 * Returns 0 once startActivity has returned and -1 if no activity matches the intent. The
	 * later single-screen starters without extras follow the same pattern.
	 */
	public static int startMainActivity(Activity activity) {
		int ret = -1;
		try {
			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
			ret = 0;
		} catch (ActivityNotFoundException ex) {
			ret = -1;
		}
		return ret;
	}

	public static int showBatteryAlarm(Context context, int percentage) {
		int ret = 0;
		// The helper is acquired and unlocked before the dialog starts and released afterwards, on
		// both the success path and the not-found path, so these calls stay paired with the
		// release at the end.
		WakeLockHelper.acquire(context);
		WakeLockHelper.unlock(context);
		try {
			Intent intent = new Intent(context, AlarmDialog.class);
			// The receiving screen reads the percentage under this exact key, and startPlugInOut
			// uses the same key.
			intent.putExtra("intent_extra_battery_chage_persent", percentage);
			// FLAG_ACTIVITY_NEW_TASK is set because context may not be an Activity, and starting
			// an activity from a non-Activity context needs a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			ret = -1;
		}
		WakeLockHelper.release();
		return ret;
	}

	public static int startPlugInOut(Context context, int percentage, boolean isPlugIn) {
		int ret = 0;
		WakeLockHelper.acquire(context);
		WakeLockHelper.unlock(context);
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The screen receives whether power was connected along with the battery percentage.
			intent.putExtra("intent_extra_plug_in_flag", isPlugIn);
			intent.putExtra("intent_extra_battery_chage_persent", percentage);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The target is named by a string built from the package name. A rename or move of
			// PlugInOutActivity therefore shows up only at run time, when the start throws
			// ActivityNotFoundException and the method returns -1.
			intent.setClassName(context.getPackageName(),
					context.getPackageName() + ".activity.PlugInOutActivity");
			context.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			ret = -1;
		}
		WakeLockHelper.release();

		return ret;
	}

	public static int startModeEdit(Activity activity, Fragment fragment, long modeId,
			int requestCode) {
		int ret = -1;
		try {
			Intent intent = new Intent(activity, ModeEditActivity.class);
			intent.putExtra("intent_extra_mode_id", modeId);
			// The start goes through the fragment, so the fragment's onActivityResult receives
			// requestCode. Here fragment must not be null, unlike in startSettingEdit. The
			// activity argument only supplies the Context for the intent.
			fragment.startActivityForResult(intent, requestCode);
			ret = 0;
		} catch (ActivityNotFoundException ex) {
			ret = -1;
		}
		return ret;
	}

	public static int startOptimizeClean(Activity activity) {
		int ret = -1;
		try {
			Intent intent = new Intent(activity, OptimizeCleanActivity.class);
			activity.startActivity(intent);
			ret = 0;
		} catch (ActivityNotFoundException ex) {
			ret = -1;
		}
		return ret;
	}

	public static int startWhiteList(final Activity activity) {
		int ret = -1;
		try {
			Intent intent = new Intent(activity, WhiteListActivity.class);
			activity.startActivity(intent);
			ret = 0;
		} catch (ActivityNotFoundException ex) {
			ret = -1;
		}

		return ret;
	}

	public static int startSettingEdit(final Activity activity, int settingType, int settingValue,
			long modeId, int requestCode) {
		// Passing a null fragment makes the overload below deliver the result to the activity
		// itself.
		return startSettingEdit(activity, null, settingType, settingValue, modeId, requestCode);
	}

	public static int startSettingEdit(final Activity activity, Fragment fragment, int settingType, int settingValue,
			long modeId, int requestCode) {
		int ret = -1;
		try {
			Intent intent = new Intent(activity, SettingEditDialog.class);
			// Uses the same mode-id key as startModeEdit. The three extras are the only inputs
			// this method gives the dialog.
			intent.putExtra("intent_extra_mode_id", modeId);
			intent.putExtra("intent_extra_setting_type", settingType);
			intent.putExtra("intent_extra_setting_value", settingValue);

			// A non-null fragment takes precedence and receives requestCode in its
			// onActivityResult; otherwise the activity receives it.
			if (fragment != null) {
				fragment.startActivityForResult(intent, requestCode);
			} else {
				activity.startActivityForResult(intent, requestCode);
			}
			ret = 0;
		} catch (ActivityNotFoundException ex) {
			ret = -1;
		}
		return ret;
	}

	public static int startStopRunning(final Activity activity) {
		int ret = -1;
		try {
			Intent intent = new Intent(activity, StopRunningActivity.class);
			activity.startActivity(intent);
			ret = 0;
		} catch (ActivityNotFoundException ex) {
			ret = -1;
		}

		return ret;
	}
	
	public static int startRecommendApp(Activity activity){
		int ret = -1;
		try {
			Intent intent = new Intent(activity, RecommendAppActivity.class);
			activity.startActivity(intent);
			ret = 0;
		} catch (ActivityNotFoundException ex) {
			ret = -1;
		}
		return ret;
		
	}
	
	public static int startChargeNotificationSetting(Activity activity) {
		int ret = -1;
		try {
			Intent intent = new Intent(activity, SettingChargeNotificationActivity.class);
			activity.startActivity(intent);
			ret = 0;
		} catch (ActivityNotFoundException ex) {
			ret = -1;
		}
		return ret;
	}

}

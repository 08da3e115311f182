/*
 * Builds a charge-complete notification for an AlarmDialog, posts it and then closes the dialog.
 * The message fills a string resource with the stored percentage, and the notification carries an
 * Intent aimed at SplashActivity. A NullPointerException anywhere in the sequence is caught and
 * ignored, which skips the remaining steps.
 */
package tool.battery.batterydoctor.activity;

import android.content.Intent;

import jp.panda.ilibrary.notification.NotificationHelper;
import jp.panda.ilibrary.params.NotificationParams;
import tool.battery.batterydoctor.R;

final class ChargeEndNotifier implements Runnable {
	final AlarmDialog activity;
	final int chargePercent;
	ChargeEndNotifier(AlarmDialog activity, int percent) {
		this.activity = activity;
		chargePercent = percent;
	}
	@Override
	public final void run() {
		try {
			NotificationParams notification = new NotificationParams();
			notification.iconResId = R.drawable.ic_launcher;
			Intent iNotification = new Intent(activity.getApplicationContext(), SplashActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP: if SplashActivity is already in the task, the activities
			// above it are cleared instead of a new copy being stacked.
			iNotification.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notification.title = activity.getString(R.string.app_name);
			// chargePercent is the first format argument of the resource string.
			String message = String.format(activity.getString(R.string.text_format_charge_end_simasita), chargePercent);
			notification.text = message;
			notification.intent = iNotification;
			// Vibration timings in milliseconds: wait 0, vibrate 500, pause 200, vibrate 500.
			long[] vibrate = {0, 500, 200, 500};
			notification.vibratePattern = vibrate;
			NotificationHelper.show(activity.getApplicationContext(), R.id.notification_id_chargin_status, notification);
			// The dialog closes only after show returns normally, so an exception above leaves it
			// open.
			activity.finish();
		} catch(NullPointerException e) {
		}
	}
}

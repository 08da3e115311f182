// Replaces the maker's library jp.panda.ilibrary (no registry serves it):
// posts the notification that a NotificationParams describes.
package jp.panda.ilibrary.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import jp.panda.ilibrary.params.NotificationParams;

public class NotificationHelper {

	private static final String CHANNEL_ID = "jp.panda.ilibrary.notification";

	public static void show(Context context, int id, NotificationParams params) {
		NotificationManager manager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					context.getApplicationInfo().loadLabel(context.getPackageManager()),
					NotificationManager.IMPORTANCE_DEFAULT);
			if (params.vibratePattern != null) {
				channel.enableVibration(true);
				channel.setVibrationPattern(params.vibratePattern);
			}
			manager.createNotificationChannel(channel);
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(params.iconResId)
				.setContentTitle(params.title)
				.setContentText(params.text)
				.setTicker(params.text)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true);
		if (params.vibratePattern != null) {
			builder.setVibrate(params.vibratePattern);
		}
		if (params.intent != null) {
			int flags = PendingIntent.FLAG_UPDATE_CURRENT;
			if (Build.VERSION.SDK_INT >= 23) {
				flags |= PendingIntent.FLAG_IMMUTABLE;
			}
			builder.setContentIntent(PendingIntent.getActivity(context, id, params.intent, flags));
		}
		manager.notify(id, builder.build());
	}
}

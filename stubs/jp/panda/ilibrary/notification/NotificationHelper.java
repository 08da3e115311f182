// Replaces the maker's library jp.panda.ilibrary (no registry serves it):
// posts the notification that a NotificationParams describes.
package jp.panda.ilibrary.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import jp.panda.ilibrary.params.NotificationParams;

public class NotificationHelper {

	public static void show(Context context, int id, NotificationParams params) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(params.iconResId)
				.setContentTitle(params.title)
				.setContentText(params.text)
				.setTicker(params.text)
				.setVibrate(params.vibratePattern)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, id, params.intent,
						PendingIntent.FLAG_UPDATE_CURRENT));
		NotificationManager manager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(id, builder.build());
	}
}

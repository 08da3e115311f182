/*
 * A timer task that measures free memory on each run. It posts a low-memory notification when 20%
 * or less of memory is free, at most once per the service's intervalMinutes. The time of the last
 * notice is kept in the "preBattery" preferences, so the limit still holds after the service
 * restarts. Tapping the notice opens MainActivity with an isFromNotification extra.
 */
package tool.battery.batterydoctor.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;

import java.util.TimerTask;

import tool.battery.batterydoctor.R;
import tool.battery.batterydoctor.activity.MainActivity;
import tool.battery.batterydoctor.util.MemoryUtil;

final class MemoryCheckTask extends TimerTask {
    
	final WatchMemoryService service;
	
	MemoryCheckTask(WatchMemoryService service){
		this.service = service;
	}

	@Override
    public void run() {

        // The free fraction, computed in float rather than integer division. For example, 300 MB
        // free of 1500 MB gives 0.2, which passes the check.
        float rate = (float) MemoryUtil.getAvailableMemory(service)
                / MemoryUtil.getTotalMemory();
        // Converts minutes to milliseconds. The 180 set by ThresholdTask gives 10,800,000 ms.
        long notifyInterval = service.intervalMinutes * 60 * 1000;
        SharedPreferences sp = service.getSharedPreferences("preBattery", Context.MODE_PRIVATE);
        // The default of 0 lets the first low reading notify at once, since 0 plus the interval is
        // already in the past.
        long lastNotifyTime = sp.getLong("pref_key_battery_dorain_title", 0);
        // Notify when at most 20% of memory is free and the interval since the last notice has passed
        if (rate <= 0.2f
                && lastNotifyTime + notifyInterval <= System.currentTimeMillis()) {
            // The percentage in use, from fresh readings. With 0.2 free this gives 80.
            int percent = 100 - (int) ((float) MemoryUtil.getAvailableMemory(service)
                    / MemoryUtil.getTotalMemory() * 100);
            Intent appIntent = new Intent(service, MainActivity.class);
            appIntent.putExtra("isFromNotification", true);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its
            // extras.
            PendingIntent contentIntent = PendingIntent.getActivity(service, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(service.getApplicationContext());
            builder.setContentIntent(contentIntent);
            builder.setTicker(service.getString(R.string.notify_battery_dorain))
            	.setSmallIcon(R.drawable.ic_launcher)
            	.setContentTitle(service.getString(R.string.notify_battery_dorain))
            	.setContentText(service.getString(R.string.notify_battery_dorain_description, percent))
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);
            
            NotificationManager nm = (NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id makes each new notice replace the previous one instead of stacking.
            nm.notify(300, builder.build());
            
            SharedPreferences.Editor editor = service.getSharedPreferences("preBattery", Context.MODE_PRIVATE).edit();
            // Saving the time only after posting makes the next interval start from this notice.
            editor.putLong("pref_key_battery_dorain_title", System.currentTimeMillis());
            editor.commit();
        }
    }
}

/*
 * A service that owns the memory-check timer. Creating it launches ThresholdTask, which later
 * fills intervalMinutes and timer. Destroying it cancels that timer.
 */
package tool.battery.batterydoctor.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.app.Service;

import java.util.Timer;

public class WatchMemoryService extends Service {
	
	public static Intent createIntent(Context context) {
	    Intent i = new Intent(context, WatchMemoryService.class);
	    return i;
	}

	Timer timer;
	int intervalMinutes;

    @Override
    public void onCreate() {
        super.onCreate();
        new ThresholdTask(this).execute();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed, which runs
        // onCreate again and restarts the timer.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The timer stays null until ThresholdTask's onPostExecute has run.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

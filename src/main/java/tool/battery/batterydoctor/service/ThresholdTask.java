/*
 * Works out the notification interval in the background. On the main thread it then stores the
 * interval on the service and starts a Timer that runs MemoryCheckTask after 10 seconds, then
 * every 60 seconds.
 */
package tool.battery.batterydoctor.service;

import android.os.AsyncTask;

import java.util.Timer;

public final class ThresholdTask extends AsyncTask<Object, Void, Integer> {

	final WatchMemoryService service;
	
	public ThresholdTask(WatchMemoryService service){
		this.service = service;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected final Integer doInBackground(final Object... params) {
		try {
			return computeThreshold();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		// Any failure in computeThreshold falls back to the same 180 minutes.
		return 180;
	}

	@Override
	protected final void onPostExecute(final Integer result) {
		super.onPostExecute(result);
		service.intervalMinutes = result;
		service.timer = new Timer();
		service.timer.schedule(new MemoryCheckTask(service), 10000, 60000);
	}

	// Minimum number of minutes between two low-memory notifications
	private static Integer computeThreshold() {
		return 180;
	}

}

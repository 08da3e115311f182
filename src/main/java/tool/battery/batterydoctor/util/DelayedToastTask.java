/*
 * One-shot TimerTask that later shows ToastHelper's current toast and then stops its own Timer.
 */
package tool.battery.batterydoctor.util;

import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import tool.battery.batterydoctor.R;

final class DelayedToastTask extends TimerTask {

	private final Timer timer;

	DelayedToastTask(Timer timer) {
		this.timer = timer;
	}

	@Override
	public void run() {
		// Locks ToastHelper.class, the same monitor used by the static synchronized show. The
		// newest toast is shown only if its text differs from the last one shown.
		synchronized (ToastHelper.class) {
			ToastHelper.lastShowTime = System.currentTimeMillis();

			TextView tvToast = (TextView) ToastHelper.toast.getView().findViewById(R.id.tvToast);
			String text = tvToast.getText().toString();
			if (!ToastHelper.lastText.equals(text)) {
				ToastHelper.lastText = text;
				ToastHelper.toast.show();
			}
		}
		timer.cancel();
	}

}

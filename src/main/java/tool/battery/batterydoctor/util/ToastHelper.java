/*
 * Shows a custom-layout toast with throttling. A toast requested within 1500 ms of the previous
 * one goes to a DelayedToastTask instead of appearing at once. The three static fields are shared
 * with that task under the ToastHelper.class lock.
 */
package tool.battery.batterydoctor.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;

import jp.panda.ilibrary.utils.ToastUtils;

import tool.battery.batterydoctor.R;

public final class ToastHelper {

	/**
	 * Text of the last toast actually shown, which DelayedToastTask compares against to skip
	 * repeats.
	 */
	static String lastText = "1.0";
	static long lastShowTime = 0;
	/**
	 * The most recent toast built by show. A pending task shows whichever toast is stored here
	 * when it runs.
	 */
	static Toast toast = null;
	
    public static synchronized void show(Activity activity, String text) {
		LayoutInflater inflater = activity.getLayoutInflater();

		View layout = inflater.inflate(R.layout.view_toast, null);
		TextView textView = (TextView) layout.findViewById(R.id.tvToast);
		textView.setText(text);

		Toast toast = new Toast(activity);
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_SHORT);
		
		ToastHelper.toast = toast;
		
		ToastUtils.reset();
		
    	final View view = toast.getView();
		// The immediate path records the time and text for the next throttling check and does not
		// compare text. Example: calls at 0 ms and 1000 ms give one immediate toast and one
		// scheduled for 2500 ms.
		long now = System.currentTimeMillis();
		if (now - lastShowTime > 1500) {
			lastShowTime = System.currentTimeMillis();
			TextView tvToast = (TextView) view.findViewById(R.id.tvToast);
			lastText = tvToast.getText().toString();

			ToastHelper.toast.show();
		} else {
			// shown later by the task unless the same text was shown last
			Timer timer = new Timer();
			timer.schedule(new DelayedToastTask(timer), 1500);
		}

    }
}

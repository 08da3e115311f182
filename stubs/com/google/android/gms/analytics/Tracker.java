// Stand-in for Google Analytics, which no registry here serves: no analytics server, hits are only logged.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	public void send(Map<String, String> params) {
		Log.d("Tracker", String.valueOf(params));
	}
}

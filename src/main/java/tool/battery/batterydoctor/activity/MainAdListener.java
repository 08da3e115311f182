/*
 * Forwards the ad's load-complete callback to MainActivity.handleAdCallback; every other
 * AdListener callback keeps the base class behavior.
 */
package tool.battery.batterydoctor.activity;

import com.google.android.gms.ads.AdListener;

final class MainAdListener extends AdListener {
	final MainActivity activity;
	MainAdListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onAdLoaded() {
		activity.handleAdCallback();
	}
}

// Stand-in for Google's ads SDK, which no registry here serves: no ad server, no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
	}

	public void loadAd(AdRequest adRequest) {
	}

	public boolean isLoaded() {
		// Always false here, unlike the ads SDK, where it turns true once an ad has loaded.
		return false;
	}

	public void show() {
	}
}

// Stand-in for Google's ads SDK, which no registry here serves: no ad server, no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}

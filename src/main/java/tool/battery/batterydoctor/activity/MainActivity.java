/*
 * Sets up the tab pager and starts BatteryService, and also WatchMemoryService when its preference
 * allows. It listens for power connect and disconnect while the activity exists. showBatteryAd
 * builds and loads an interstitial with a MainAdListener, and handleAdCallback shows that
 * interstitial only once it has loaded.
 */
package tool.battery.batterydoctor.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import tool.battery.batterydoctor.R;
import tool.battery.batterydoctor.service.BatteryService;
import tool.battery.batterydoctor.service.WatchMemoryService;

/**
 * メイン画面：5つのタブを表示する
 */
public class MainActivity extends FragmentActivity {

	boolean adEnabled = true;

	private ViewPager viewPager = null;

	private InterstitialAd interstitialAd = null;

	private PowerStateReceiver powerStateReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(new MainPagerAdapter(this, getSupportFragmentManager()));

		startService(new Intent(this, BatteryService.class));
		// The preference defaults to true, so memory watching starts unless the user has switched
		// it off.
		if (getSharedPreferences("preBattery", MODE_PRIVATE).getBoolean("pref_key_key_battery_dorain", true)) {
			startService(WatchMemoryService.createIntent(this));
		}

		powerStateReceiver = new PowerStateReceiver(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
		filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		registerReceiver(powerStateReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; the receiver has to be unregistered before
		// destruction or the registration leaks.
		unregisterReceiver(powerStateReceiver);
		super.onDestroy();
	}

	public int getCurrentPage() {
		return viewPager.getCurrentItem();
	}

	void showBatteryAd() {
		// Each call replaces any previous interstitial with a fresh one.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.big_ads));
		interstitialAd.setAdListener(new MainAdListener(this));
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	void handleAdCallback() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}
}

/*
 * Watches power broadcasts for MainActivity and uses adEnabled as a one-shot latch. A
 * power-connected or charging broadcast shows the battery ad and clears the flag, and a disconnect
 * sets it again. So two connects in a row without a disconnect show the ad only once.
 */
package tool.battery.batterydoctor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

final class PowerStateReceiver extends BroadcastReceiver {
	final MainActivity activity;
	PowerStateReceiver(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
		//Intentからbatteryの状態の取得
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
		// Either test is enough: the ACTION_POWER_CONNECTED action, or an EXTRA_STATUS of
		// CHARGING. If the extra is absent, status defaults to UNKNOWN.
		if( intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)
				|| status == BatteryManager.BATTERY_STATUS_CHARGING) {
			
			if( activity.adEnabled == true ) {
				// The flag is cleared before the ad is shown, so repeated charging broadcasts do
				// nothing until a disconnect.
				activity.adEnabled = false;
				activity.showBatteryAd();
			}
			
		} else if(intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED) ) {
			activity.adEnabled = true;
		}
	}
	
}

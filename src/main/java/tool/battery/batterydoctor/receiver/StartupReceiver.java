/*
 * Starts the memory-watching service when this receiver fires, unless the saved preference turns
 * watching off.
 */
package tool.battery.batterydoctor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import tool.battery.batterydoctor.service.WatchMemoryService;

public class StartupReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sp = context.getSharedPreferences("preBattery", Context.MODE_PRIVATE);
        // With no value saved yet, the default of true means the service starts.
        boolean watchMemory = sp.getBoolean("pref_key_key_battery_dorain", true);
        if(watchMemory)
            context.startService(new Intent(context, WatchMemoryService.class));
    }
}

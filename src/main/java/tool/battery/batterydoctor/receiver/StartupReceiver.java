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
        boolean reg_dorain = sp.getBoolean("pref_key_key_battery_dorain", true);
        if(reg_dorain)
            context.startService(new Intent(context, WatchMemoryService.class));
    }
}

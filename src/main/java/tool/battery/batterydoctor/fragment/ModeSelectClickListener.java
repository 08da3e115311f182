/*
 * Handles the confirm click of a SavingsDialogFragment by reading the row for the dialog's modeId
 * and pushing its brightness, screen timeout, vibration, Wi-Fi, Bluetooth, mobile data and
 * auto-sync values into the system through SystemSettings and ContentResolver. It then makes that
 * row the only selected one. An analytics event is sent before any setting is applied. The dialog
 * is dismissed whether or not the query returned a cursor.
 */
package tool.battery.batterydoctor.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import tool.battery.batterydoctor.BatteryApplication;
import tool.battery.batterydoctor.database.ModeTable;
import tool.battery.batterydoctor.database.ModeValues;
import tool.battery.batterydoctor.util.SystemSettings;

/**
 * Applies the settings of the chosen mode, marks it as selected and closes
 * the dialog.
 */
final class ModeSelectClickListener implements View.OnClickListener {
	final SavingsDialogFragment dialog;
	
    ModeSelectClickListener(SavingsDialogFragment savingsDialogFragment) {
    	dialog = savingsDialogFragment;
	}

	@Override
    public void onClick(View v) {
    	
    	Cursor modeCursor = dialog.getActivity().getContentResolver().query(ModeTable.getUriForId(dialog.modeId), null, null, null, null);
    	// A null cursor skips the analytics event, every setting and the selection update; the
    	// dialog still closes below.
    	if(modeCursor != null){
        	
			Tracker tracker = ((BatteryApplication) dialog.getActivity().getApplication()).getTracker() ;
			tracker.send(new HitBuilders.EventBuilder()
            .setCategory("Mode Select")
            .setAction("モードタブの「SET」を押してモードを変更した回数")
            .setLabel("1.0")
            .build());

    		
			//---------------------------- 明るさ（自動）
			if(ModeTable.getBrightness(modeCursor) != 9999){
				
				// Any stored brightness other than 9999 switches auto brightness off and sets a
				// manual level; 9999 turns auto brightness on instead.
				SystemSettings.setAutoBrightness(dialog.getActivity(), false);
				
				// Converts the stored 0–255 level to a percentage with integer division, e.g. 128
				// gives 12800 / 255 = 50 and 255 gives 100.
				int percent = (ModeTable.getBrightness(modeCursor) * 100) / 255 ;
				SystemSettings.setBrightnessPercent(dialog.getActivity(), percent);
				
			}else{
				SystemSettings.setAutoBrightness(dialog.getActivity(), true);
			}
			
			//---------------------------- スリープまでの時間
			SystemSettings.setScreenTimeout(dialog.getActivity(), ModeTable.getScreenTimeout(modeCursor));
			
			//---------------------------- バイブレーション
			SystemSettings.setVibrateMode(dialog.getActivity(), ModeTable.isVibrate(modeCursor));
			
			//---------------------------- WI-FI
			SystemSettings.setWifiEnabled(dialog.getActivity(), ModeTable.isWifi(modeCursor));
			
			//------------------- Bluetooth 
			SystemSettings.setBluetoothEnabled(ModeTable.isBluetooth(modeCursor));
			
			
			//------------------- データ通信
			SystemSettings.setMobileDataEnabled(dialog.getActivity(), ModeTable.isData(modeCursor));
			
			ContentResolver.setMasterSyncAutomatically(ModeTable.isAutoSync(modeCursor));
			
			
			ModeValues values = new ModeValues();
			// Clears the selected flag on every mode row first and then sets it on this one; done
			// the other way round, the first update would also clear the chosen row.
			values.setSelected(false);
			dialog.getActivity().getContentResolver().update(ModeTable.getContentUri()
					, values.getValues(), null, null);

			values.setSelected(true);
			dialog.getActivity().getContentResolver().update(ModeTable.getUriForId(dialog.modeId)
					, values.getValues(), null, null);
			modeCursor.close();
    	}
    	
    	dialog.dismiss();
    
    }
}

/*
 * Shows one settings fragment in a dialog, chosen by the intent_extra_setting_type extra: 0 is
 * screen timeout, 1 is brightness, 3 is app sort. The current value from
 * intent_extra_setting_value goes both to the fragment factory and into the bundle passed to
 * DialogParams. The back key closes the activity.
 */
package tool.battery.batterydoctor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import jp.panda.ilibrary.dialog.DialogLauncher;
import jp.panda.ilibrary.params.DialogParams;
import tool.battery.batterydoctor.R;
import tool.battery.batterydoctor.fragment.AppSortFragment;
import tool.battery.batterydoctor.fragment.BrightnessSettingFragment;
import tool.battery.batterydoctor.fragment.ScreenTimeoutFragment;

public class SettingEditDialog extends FragmentActivity {
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_edit_dialog);
		
		
		// Both extras default to 0, so an intent without them opens the screen-timeout dialog with
		// value 0.
		int type = this.getIntent().getIntExtra("intent_extra_setting_type", 0);
		int value = this.getIntent().getIntExtra("intent_extra_setting_value", 0);
		DialogParams alert = null;
		
		Bundle b = new Bundle();
		b.putInt("intent_extra_setting_value", value);
		
		// Type 2 and any value other than 0, 1 or 3 leave alert null when it reaches
		// DialogLauncher.show.
		if( type == 0 ) {
			alert = new DialogParams(this, ScreenTimeoutFragment.newInstance(value), b);
		} else if( type == 1 ) {
			alert = new DialogParams(this, BrightnessSettingFragment.newInstance(value), b);
		} else if( type == 3 ) {
			alert = new DialogParams(this, AppSortFragment.newInstance(), b);
		}
		
		DialogLauncher.show(alert);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and returns true. Every other key returns false without
		// calling super.onKeyDown.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			return true;
		}
		return false;
	}

}

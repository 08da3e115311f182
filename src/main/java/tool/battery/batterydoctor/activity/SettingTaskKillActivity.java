/*
 * Settings screen for the task-kill switch, with a link to the white-list screen. The switch state
 * is stored in "preBattery" under pre_key_setting_task_kill and defaults to true. onCreate loads
 * it into the ToggleButton and label, and onCheckedChanged saves each change and sets the label to
 * on in blue or off in grey. Tapping llWhiteList opens the white-list screen through
 * ActivityLauncher.
 */
package tool.battery.batterydoctor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import jp.panda.ilibrary.utils.PreferenceHelper;
import tool.battery.batterydoctor.R;
import tool.battery.batterydoctor.util.ActivityLauncher;

/**
 * タスクキルの設定を行う画面
 */
public class SettingTaskKillActivity 
extends FragmentActivity 
implements View.OnClickListener,  CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Set in onCreate before the toggle listener is attached, because onCheckedChanged writes
	 * through it.
	 */
	private PreferenceHelper prefs = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_task_kill);
		
		prefs = new PreferenceHelper(this, "preBattery");
		
		this.findViewById(R.id.llWhiteList).setOnClickListener(this);
		
		// The toggle is set from storage before its listener is attached, so loading the value
		// does not fire onCheckedChanged and write it back.
		boolean tbState = prefs.getBoolean("pre_key_setting_task_kill", true);
		((ToggleButton)this.findViewById(R.id.tbTaskKill)).setChecked(tbState);
		((ToggleButton)this.findViewById(R.id.tbTaskKill)).setOnCheckedChangeListener(this);
		// onCheckedChanged repeats this text and color mapping for later changes, so the two must
		// be changed together.
		if( tbState ) {
			((TextView)this.findViewById(R.id.tvTaskKill)).setText(this.getString(R.string.text_setting_on));
			((TextView)this.findViewById(R.id.tvTaskKill)).setTextColor(getResources().getColor(R.color.text_color_blue));
		} else {
			((TextView)this.findViewById(R.id.tvTaskKill)).setText(this.getString(R.string.text_setting_off));
			((TextView)this.findViewById(R.id.tvTaskKill)).setTextColor(getResources().getColor(R.color.text_color_light_grya));
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch( v.getId() ) {
		case R.id.llWhiteList:
			ActivityLauncher.startWhiteList(this);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch( buttonView.getId() ) {
		case R.id.tbTaskKill:
			// Each change is stored at once; nothing more is saved in onPause or onDestroy.
			prefs.putBoolean("pre_key_setting_task_kill", isChecked);
			if( isChecked ) {
				((TextView)this.findViewById(R.id.tvTaskKill)).setText(this.getString(R.string.text_setting_on));
				((TextView)this.findViewById(R.id.tvTaskKill)).setTextColor(getResources().getColor(R.color.text_color_blue));
			} else {
				((TextView)this.findViewById(R.id.tvTaskKill)).setText(this.getString(R.string.text_setting_off));
				((TextView)this.findViewById(R.id.tvTaskKill)).setTextColor(getResources().getColor(R.color.text_color_light_grya));
			}
			break;
		default:
			break;
		}
	}
}

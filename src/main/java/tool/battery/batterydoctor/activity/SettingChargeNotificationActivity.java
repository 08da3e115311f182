/*
 * Lets the user turn six battery-level notification thresholds on or off, each stored as a boolean
 * in the "preBattery" preferences. Every threshold has a row (ll...) and a check image (iv...). A
 * tap on either flips the stored value in onClick, and refreshCheckboxes then redraws all six from
 * storage, so the screen follows the stored values rather than any field. Defaults are true for
 * 100% and 20% and false for the rest, and each key is read with the same default everywhere.
 * onCheckedChanged matches no id and only redraws.
 */
package tool.battery.batterydoctor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import jp.panda.ilibrary.utils.PreferenceHelper;
import tool.battery.batterydoctor.R;

/**
 * 通知するバッテリー残量を設定する画面
 */
public class SettingChargeNotificationActivity 
extends FragmentActivity 
implements View.OnClickListener,  CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Created in onCreate before any listener is attached; every handler here reads and writes
	 * through it.
	 */
	private PreferenceHelper prefs = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_charge_battery_notification);
		
		prefs = new PreferenceHelper(this, "preBattery");
		
		// The row and the check image of each threshold share this listener, so tapping either
		// toggles the same setting.
		this.findViewById(R.id.ivCheck100).setOnClickListener(this);
		this.findViewById(R.id.ivCheck70).setOnClickListener(this);
		this.findViewById(R.id.ivCheck50).setOnClickListener(this);
		this.findViewById(R.id.ivCheck30).setOnClickListener(this);
		this.findViewById(R.id.ivCheck20).setOnClickListener(this);
		this.findViewById(R.id.ivCheck10).setOnClickListener(this);
		this.findViewById(R.id.ll100Persent).setOnClickListener(this);
		this.findViewById(R.id.ll70Persent).setOnClickListener(this);
		this.findViewById(R.id.ll50Persent).setOnClickListener(this);
		this.findViewById(R.id.ll30Persent).setOnClickListener(this);
		this.findViewById(R.id.ll20Persent).setOnClickListener(this);
		this.findViewById(R.id.ll10Persent).setOnClickListener(this);
		
		// Draws the stored state once at startup; without this call, the layout's own images would
		// show until the first tap.
		refreshCheckboxes();
	}
	
	/**
	 * 各設定チェックボックスの表示を更新する
	 */
	private void refreshCheckboxes() {
		// This default of true must match the one in onClick. If they differed, the first tap on a
		// never-saved key would write the value the screen already showed. For example, if it were
		// shown true but read as false there, the tap would store true and nothing would change.
		boolean state = prefs.getBoolean("intent_extra_charge_battery_100", true);
		if( state ) {
			((TextView)this.findViewById(R.id.tv100Persent)).setTextColor(getResources().getColor(R.color.text_color_blue));
			((ImageView)this.findViewById(R.id.ivCheck100)).setImageResource(R.drawable.mode_selected_box);
		} else {
			((TextView)this.findViewById(R.id.tv100Persent)).setTextColor(getResources().getColor(R.color.text_color_light_grya));
			((ImageView)this.findViewById(R.id.ivCheck100)).setImageResource(R.drawable.mode_unselected_box);
		}
		// 70%, 50% and 30% default to off. Selected entries get blue text and mode_selected_box;
		// unselected ones get light grey text and mode_unselected_box.
		state = prefs.getBoolean("intent_extra_charge_battery_70", false);
		if( state ) {
			((TextView)this.findViewById(R.id.tv70Persent)).setTextColor(getResources().getColor(R.color.text_color_blue));
			((ImageView)this.findViewById(R.id.ivCheck70)).setImageResource(R.drawable.mode_selected_box);
		} else {
			((TextView)this.findViewById(R.id.tv70Persent)).setTextColor(getResources().getColor(R.color.text_color_light_grya));
			((ImageView)this.findViewById(R.id.ivCheck70)).setImageResource(R.drawable.mode_unselected_box);
		}
		state = prefs.getBoolean("intent_extra_charge_battery_50", false);
		if( state ) {
			((TextView)this.findViewById(R.id.tv50Persent)).setTextColor(getResources().getColor(R.color.text_color_blue));
			((ImageView)this.findViewById(R.id.ivCheck50)).setImageResource(R.drawable.mode_selected_box);
		} else {
			((TextView)this.findViewById(R.id.tv50Persent)).setTextColor(getResources().getColor(R.color.text_color_light_grya));
			((ImageView)this.findViewById(R.id.ivCheck50)).setImageResource(R.drawable.mode_unselected_box);
		}
		state = prefs.getBoolean("intent_extra_charge_battery_30", false);
		if( state ) {
			((TextView)this.findViewById(R.id.tv30Persent)).setTextColor(getResources().getColor(R.color.text_color_blue));
			((ImageView)this.findViewById(R.id.ivCheck30)).setImageResource(R.drawable.mode_selected_box);
		} else {
			((TextView)this.findViewById(R.id.tv30Persent)).setTextColor(getResources().getColor(R.color.text_color_light_grya));
			((ImageView)this.findViewById(R.id.ivCheck30)).setImageResource(R.drawable.mode_unselected_box);
		}
		// The 20% and 10% entries use intent_extra_low_battery_ keys instead of the
		// charge_battery_ keys above, but follow the same display pattern. 20% defaults to on.
		state = prefs.getBoolean("intent_extra_low_battery_20", true);
		if( state ) {
			((TextView)this.findViewById(R.id.tv20Persent)).setTextColor(getResources().getColor(R.color.text_color_blue));
			((ImageView)this.findViewById(R.id.ivCheck20)).setImageResource(R.drawable.mode_selected_box);
		} else {
			((TextView)this.findViewById(R.id.tv20Persent)).setTextColor(getResources().getColor(R.color.text_color_light_grya));
			((ImageView)this.findViewById(R.id.ivCheck20)).setImageResource(R.drawable.mode_unselected_box);
		}
		state = prefs.getBoolean("intent_extra_low_battery_10", false);
		if( state ) {
			((TextView)this.findViewById(R.id.tv10Persent)).setTextColor(getResources().getColor(R.color.text_color_blue));
			((ImageView)this.findViewById(R.id.ivCheck10)).setImageResource(R.drawable.mode_selected_box);
		} else {
			((TextView)this.findViewById(R.id.tv10Persent)).setTextColor(getResources().getColor(R.color.text_color_light_grya));
			((ImageView)this.findViewById(R.id.ivCheck10)).setImageResource(R.drawable.mode_unselected_box);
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
		// Row and image ids fall through to one branch. Each branch reads with the same default as
		// refreshCheckboxes and stores the inverse. For example, on a fresh install the 100% entry
		// reads true and stores false.
		switch( v.getId() ) {
		case R.id.ll100Persent:
		case R.id.ivCheck100:
			boolean state100 = prefs.getBoolean("intent_extra_charge_battery_100", true);
			prefs.putBoolean("intent_extra_charge_battery_100", (!state100) );
			break;
		case R.id.ll70Persent:
		case R.id.ivCheck70:
			boolean state70 = prefs.getBoolean("intent_extra_charge_battery_70", false);
			prefs.putBoolean("intent_extra_charge_battery_70", (!state70) );
			break;
		case R.id.ll50Persent:
		case R.id.ivCheck50:
			boolean state50 = prefs.getBoolean("intent_extra_charge_battery_50", false);
			prefs.putBoolean("intent_extra_charge_battery_50", (!state50) );
			break;
		case R.id.ll30Persent:
		case R.id.ivCheck30:
			boolean state30 = prefs.getBoolean("intent_extra_charge_battery_30", false);
			prefs.putBoolean("intent_extra_charge_battery_30", (!state30) );
			break;
		case R.id.ll20Persent:
		case R.id.ivCheck20:
			boolean state20 = prefs.getBoolean("intent_extra_low_battery_20", true);
			prefs.putBoolean("intent_extra_low_battery_20", (!state20) );
			break;
		case R.id.ll10Persent:
		case R.id.ivCheck10:
			boolean state10 = prefs.getBoolean("intent_extra_low_battery_10", false);
			prefs.putBoolean("intent_extra_low_battery_10", (!state10) );
			break;
		// Other ids leave storage unchanged, but the redraw below still runs.
		default:
			break;
		}
		// Redrawing after every click makes the tapped entry show its new stored value straight
		// away.
		refreshCheckboxes();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// No case matches any id, so this handler only redraws from stored values.
		switch( buttonView.getId() ) {
		default:
			break;
		}
		refreshCheckboxes();
	}
}

/*
 * Settings tab that mirrors values from the "preBattery" SharedPreferences into three toggles and
 * two status labels, and sends taps on its rows to other screens or external apps. onResume and
 * every toggle change call refreshView, which rereads the preferences and the white-list row
 * count. A toggle change is written and committed before that refresh. The battery drain toggle
 * also starts or stops WatchMemoryService, and the status bar toggle shows or hides
 * BatteryService's status bar entry when that service has an instance. The rate, share and
 * more-apps rows open the market page, a share sheet or the recommended apps screen, and the
 * feedback row opens a mail composer.
 */
package tool.battery.batterydoctor.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import jp.panda.ilibrary.utils.IntentUtils;

import tool.battery.batterydoctor.BatteryApplication;
import tool.battery.batterydoctor.R;
import tool.battery.batterydoctor.database.AppInfoTable;
import tool.battery.batterydoctor.service.BatteryService;
import tool.battery.batterydoctor.service.WatchMemoryService;
import tool.battery.batterydoctor.util.ActivityLauncher;
import tool.battery.batterydoctor.util.BatteryUtil;

public final class SettingTabFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private ToggleButton statusBarToggle;

	private ToggleButton plugInOutToggle;

	private ToggleButton batteryDrainToggle;

	/**
	 * Opened in onCreateView; refreshView and onCheckedChanged both use it, so neither may run
	 * before the view is created.
	 */
	private SharedPreferences preferences;

	private TextView chargeNotificationLabel, chargeNotificationStatus, whiteListCountView ;
	
	private LinearLayout rateUsLayout;
	private LinearLayout feedbackLayout;
	private LinearLayout shareLayout;
	private LinearLayout moreAppsLayout;

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public SettingTabFragment() {
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public static SettingTabFragment newInstance() {
		SettingTabFragment fragment = new SettingTabFragment();
		return fragment;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_setting, container, false);

		// Private preference file that holds the toggle states and the charge and low battery
		// level flags that refreshView reads.
		preferences = getActivity().getSharedPreferences("preBattery", Context.MODE_PRIVATE);
		
		view.findViewById(R.id.llTaskKill).setOnClickListener(this);
		view.findViewById(R.id.llChargeNotification).setOnClickListener(this);

		view.findViewById(R.id.llRateUs).setOnClickListener(this);
		view.findViewById(R.id.llFeedback).setOnClickListener(this);
		view.findViewById(R.id.llShareThisApp).setOnClickListener(this);
		view.findViewById(R.id.llMoreApps).setOnClickListener(this);


		statusBarToggle = (ToggleButton)view.findViewById(R.id.tbShowOnStatusBar);
		statusBarToggle.setOnCheckedChangeListener(this);
		
		plugInOutToggle = (ToggleButton)view.findViewById(R.id.tbPlugInOut);
		plugInOutToggle.setOnCheckedChangeListener(this);

		batteryDrainToggle = (ToggleButton) view.findViewById(R.id.tbBatteryDorain);
		batteryDrainToggle.setOnCheckedChangeListener(this);



		chargeNotificationLabel = (TextView) view.findViewById(R.id.tvChargeNotification);
		chargeNotificationStatus = (TextView) view.findViewById(R.id.tvChargeNotificationStatus);

		whiteListCountView = (TextView) view.findViewById(R.id.tvWhiteListCount);

		rateUsLayout = ((LinearLayout) view.findViewById(R.id.llRateUs));
		feedbackLayout= ((LinearLayout) view.findViewById(R.id.llFeedback));
		shareLayout= ((LinearLayout) view.findViewById(R.id.llShareThisApp));
		moreAppsLayout = ((LinearLayout) view.findViewById(R.id.llMoreApps));
		
		return view;
	}
	
	private void refreshView(){
		// Defaults apply when a key was never written, so all three toggles start on. setChecked
		// fires onCheckedChanged only when the state really changes; that handler stores the same
		// value and calls refreshView again, and the second pass changes nothing, so the recursion
		// ends after one round. It also means a value restored here can start or stop
		// WatchMemoryService.
		statusBarToggle.setChecked(preferences.getBoolean("pre_key_setting_show_on_status_bar", true));
		plugInOutToggle.setChecked(preferences.getBoolean("pre_key_setting_pulg_in_out_notification", true));
		batteryDrainToggle.setChecked(preferences.getBoolean("pref_key_key_battery_dorain", true));
		
		{
			// The text starts with the 3-character prefix " - ", so the length > 0 checks below
			// always pass and every level except 30% gets a leading space; charge levels come
			// first, then the low battery ones. With only the 30 and 100 flags set the text
			// becomes " - 30% 100%".
			String batteryRingLevelList = " - "; 
			if(preferences.getBoolean("intent_extra_charge_battery_30",false)){ batteryRingLevelList += "30%" ;}
			if(preferences.getBoolean("intent_extra_charge_battery_50",false)){ if(batteryRingLevelList.length() > 0){ batteryRingLevelList += " " ; } batteryRingLevelList += "50%" ;}
			if(preferences.getBoolean("intent_extra_charge_battery_70",false)){ if(batteryRingLevelList.length() > 0){ batteryRingLevelList += " " ; } batteryRingLevelList += "70%" ;}
			if(preferences.getBoolean("intent_extra_charge_battery_100",true)){ if(batteryRingLevelList.length() > 0){ batteryRingLevelList += " " ; } batteryRingLevelList += "100%" ;}
			
			if(preferences.getBoolean("intent_extra_low_battery_20",true) ){ 
				if(batteryRingLevelList.length() > 0){ batteryRingLevelList += " " ; } batteryRingLevelList += "20%" ;
			}

			if(preferences.getBoolean("intent_extra_low_battery_10",false) ){ 
				if(batteryRingLevelList.length() > 0){ batteryRingLevelList += " " ; } batteryRingLevelList += "10%" ;
			}

			// Longer than 4 only when at least one level was appended, since each level adds 3 or
			// more characters to the 3-character prefix.
			if(batteryRingLevelList.length() > 4){
				chargeNotificationLabel.setText(getString(R.string.text_setting_on));
				chargeNotificationStatus.setText(batteryRingLevelList );
				chargeNotificationLabel.setTextColor(getResources().getColor(R.color.text_color_blue));
				chargeNotificationStatus.setTextColor(getResources().getColor(R.color.text_color_blue));
			}else{
				chargeNotificationLabel.setText(getString(R.string.text_setting_off));
				chargeNotificationLabel.setTextColor(getResources().getColor(R.color.text_color_light_grya));
				chargeNotificationStatus.setText("");
			}
		}
		
		{
			// Counts the rows behind the white-list URI; a null cursor leaves the previous count
			// text in place.
			Cursor whiteListCursor = getActivity().getContentResolver().query(AppInfoTable.getWhiteListUri(), null, null, null, null);
			if (whiteListCursor != null) {
				int count = whiteListCursor.getCount();
				// The format string is the resource text plus a trailing space, filled with the
				// row count.
				whiteListCountView.setText(String.format(getString(R.string.text_format_whitelist_count2) + " ", count));
				whiteListCursor.close();
			}
		}		
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		// Rebuilds the toggles and labels on every resume, so values stored while another screen
		// was on top show up on return.
		refreshView();
		super.onResume();
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		rateUsLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		this.moreAppsLayout.setOnClickListener(this);
		
		// Each row view was bound to this listener in onCreateView; the clicked view's id picks
		// the action.
		switch (v.getId()) {
		case R.id.llTaskKill:
			ActivityLauncher.startWhiteList(getActivity());
			break;
		case R.id.llChargeNotification:
			ActivityLauncher.startChargeNotificationSetting(getActivity());
			break;
		case R.id.llRateUs:
			// Opens this app's own market page, built from the running package name.
			IntentUtils.openUrl(getActivity(),"market://details?id=" + getActivity().getPackageName());
			break;
		case R.id.llFeedback:
			String title = getString(R.string.text_feedback_title);
			try {
				
				Intent i = new Intent();
				i.setAction(Intent.ACTION_SENDTO);
				i.setData(Uri.parse("mailto:support@app.example?subject="+title ));
				// startActivity throws ActivityNotFoundException when no app handles the mailto
				// intent; it is caught below and the click does nothing.
				startActivity(i);
				
			} catch (ActivityNotFoundException ex) {
				// no mail app available
			}
			break;

		case R.id.llShareThisApp:
			String text = getString(R.string.text_share_apps);
			String market = "market://details?id=" + getActivity().getPackageName();
			// The share text is the resource string followed directly by the market link for this
			// package.
			String text2 = String.format(text + market );
			IntentUtils.shareText(getActivity(), text2);
			break;

		case R.id.llMoreApps:
			// Under a Japanese locale the tap is ignored: no event is sent and no screen opens.
			if(BatteryUtil.isJapaneseLocale()){
				// 日本語では表示しない
			}else{
				
				// Sends one analytics event per tap before opening the recommended apps screen.
				Tracker tracker = ((BatteryApplication) getActivity().getApplication()).getTracker() ;
				tracker.send(new HitBuilders.EventBuilder()
                .setCategory("MoreApps In")
                .setAction("MoreAPPS画面を表示するためのボタンをタップした回数")
                .setLabel("1.0")
                .build());

				ActivityLauncher.startRecommendApp(getActivity());
			}
			break;


		default:
			break;
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// One editor collects the change for whichever toggle fired; it is committed after the
		// switch.
		SharedPreferences.Editor editor = preferences.edit();
		switch (buttonView.getId()) {
		case R.id.tbBatteryDorain:
			
			editor.putBoolean("pref_key_key_battery_dorain", isChecked);

			// The battery drain toggle also controls WatchMemoryService directly: off stops it, on
			// starts it.
			final Intent intent = new Intent(getActivity(), WatchMemoryService.class);
			if(!isChecked){
				getActivity().stopService(intent);
			}else{
				getActivity().startService( intent);
			}
			
			
			break;
		case R.id.tbPlugInOut:
			editor.putBoolean("pre_key_setting_pulg_in_out_notification", isChecked);
			break;

		case R.id.tbShowOnStatusBar:
			editor.putBoolean("pre_key_setting_show_on_status_bar", isChecked);

			if (isChecked) {
				// BatteryService is reached through its static instance; when none exists, only
				// the preference is saved.
				if (BatteryService.getInstance() != null) {
					BatteryService.getInstance().showOnStatusBar();
				}
			} else {
				if (BatteryService.getInstance() != null) {
					BatteryService.removeFromStatusBar();
				}
			}
			break;


		default:
			break;
		}
		// commit writes synchronously, so refreshView below reads the value just stored.
		editor.commit();
		
		refreshView();
	}
	
}

/*
 * Startup screen. It brings stored data up to date, plays the logo animations and schedules
 * SplashDelayTask 1200 ms later. It starts the app-info loader, inserts a "my mode" row built from
 * the current device settings on first launch, and assigns each mode a priority by type once. It
 * also resets the temporary white list and raises any mode's screen timeout below 15 seconds to 15
 * seconds.
 */
package tool.battery.batterydoctor.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.Locale;
import java.util.Timer;

import tool.battery.batterydoctor.R;
import tool.battery.batterydoctor.database.ModeTable;
import tool.battery.batterydoctor.database.ModeValues;
import tool.battery.batterydoctor.util.BatteryUtil;
import tool.battery.batterydoctor.util.SystemSettings;

/**
 * BatteryDoctor Opening Activity
 * 
 */
public class SplashActivity extends FragmentActivity {	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		// One Editor collects every flag change below. Nothing is written until editor.apply() at
		// the end of whichever branch finishes onCreate, so the once-only steps repeat if the
		// activity stops before then.
		final SharedPreferences pref = this.getSharedPreferences("preBattery", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		/*
		 * デフォルトで充電時の設定をONにする
		 */
		editor.putBoolean("intent_extra_charge_battery_enable", true);
		
		/*
		 * アプリ情報の取得
		 */
		getSupportLoaderManager().initLoader(R.id.token_appinfo_loader, null, new SplashLoaderCallbacks(this) );
		
		/*
		 * 初回起動時のみ、マイモードをデータベースに登録する
		 */
		if( pref.getBoolean("pre_key_first_kidou", false) == false  ) {
			editor.putBoolean("pre_key_first_kidou", true);
			
			ModeValues values = new ModeValues();
			values.setModeName(getString(R.string.text_mode_my_mode));
			values.setModeType(0);
			values.setSelected(true);
			// Brightness falls back to 0 when the system has no stored value. The other fields are
			// copied from the device's current state, so the first mode matches the phone's
			// settings at first launch.
			values.setBrightness(Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
			values.setScreenTimeout(SystemSettings.getScreenTimeout(this));
			values.setVibrate(SystemSettings.isVibrateMode(this));
			values.setWifi(SystemSettings.isWifiEnabled(this));
			values.setBluetooth(SystemSettings.isBluetoothEnabled());
			values.setData(SystemSettings.isMobileDataEnabled(this));
			values.setAutoSync(ContentResolver.getMasterSyncAutomatically());
			values.setScreenOffControl(false);
			values.setTaskKill(true);
			this.getContentResolver().insert(ModeTable.getContentUri(), values.getValues());
		}
		
		/*
		 * 未実施の場合、各モードの優先順位を更新する
		 */
		if( pref.getBoolean("pre_key_ver2_kidou_flag", false) == false  ) {
			// This step has its own flag, so priorities are assigned once, separately from the
			// first-launch flag.
			editor.putBoolean("pre_key_ver2_kidou_flag", true);
			Cursor c = this.getContentResolver().query(ModeTable.getContentUri(), null, null, null, null );
			if( c != null ) {
				do {
					ModeValues values = new ModeValues();
					// A type without a fixed priority keeps its row id as its order. For example,
					// a type-4 row with id 7 gets order 7, while types 5, 0, 1, 2 and 3 get 5000,
					// 4000, 3000, 2000 and 1000.
					int order = (int)ModeTable.getId(c);
					int type = ModeTable.getModeType(c);
					// モード種別ごとに優先順位を割り当てる
					if( type == 0 ) {
						order = 4000;
					} else if( type == 1 ) {
						order = 3000;
					} else if( type == 2 ) {
						order = 2000;
					} else if( type == 3 ) {
						order = 1000;
					} else if( type == 5 ) {
						order = 5000;
					}
					values.setModeOrder(order);
					this.getContentResolver().update(ModeTable.getUriForId(ModeTable.getId(c)), values.getValues(), null, null);
				} while(c.moveToNext());
				c.close();
			}
		}
		
		BatteryUtil.resetTmpWhiteList(this);
		/*
		 * 画面オフ時間が15秒未満のモードは15秒に再設定する
		 */
		Cursor c = this.getContentResolver().query(ModeTable.getContentUri(), null, null, null, null );
		if( c != null && c.getCount() > 0) {
			do {
				int time = ModeTable.getScreenTimeout(c);
				// Timeouts are in milliseconds. A mode set to 10000 is below 15000 and is
				// rewritten to 15000; one at 30000 is left unchanged.
				if( time < 15 * 1000 ) {
					ModeValues values = new ModeValues();
					values.setScreenTimeout(15 * 1000);
					this.getContentResolver().update(ModeTable.getUriForId(ModeTable.getId(c)), values.getValues(), null, null);
				}
			} while(c.moveToNext());
			c.close();
		} else {
			// This branch runs when the cursor is null or empty; a non-null empty cursor is closed
			// here before the early return.
			if( c != null ) {
				c.close();
			}
			String locale = Locale.getDefault().toString();
			// Only the ja_JP and ja locales set the splash text image in this branch.
			if( locale.equals("ja_JP") || locale.equals("ja") ) {
				ImageView text = (ImageView)findViewById(R.id.image_splash_text);
				text.setImageResource(R.drawable.text_en_splash);
			}
			
			// Repeats the animation, timer and apply steps of the normal path and returns, so the
			// code after the if/else runs only when modes exist.
			startIconAnimations();
			Timer timer = new Timer();
			// java.util.Timer runs the task on its own background thread, not on the UI thread.
			timer.schedule( new SplashDelayTask(this), 1200 );
			editor.apply();
			return;
		}
		
		/*
		 * スプラッシュ画像設定
		 */
		ImageView text = (ImageView)findViewById(R.id.image_splash_text);
		text.setImageResource(R.drawable.text_en_splash);
		
		startIconAnimations();
		
		Timer timer = new Timer();
		timer.schedule( new SplashDelayTask(this), 1200 );
		editor.apply();
	}
	
	/**
	 * Each image is made visible before its animation starts, so the icon and the splash text are
	 * drawn while they animate.
	 */
	private void startIconAnimations() {
		Animation slide = AnimationUtils.loadAnimation(this, R.anim.splash_icon_anim);
		ImageView iv = (ImageView)findViewById(R.id.image_icon);
		iv.setVisibility(View.VISIBLE);
		iv.startAnimation(slide);
		
		slide = AnimationUtils.loadAnimation(this, R.anim.splash_text_anim);
		iv = (ImageView)findViewById(R.id.image_splash_text);
		iv.setVisibility(View.VISIBLE);
		iv.startAnimation(slide);
	}
}

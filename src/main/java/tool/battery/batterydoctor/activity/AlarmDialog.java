/*
 * Reads the battery percent from the launching intent, using 0 when the extra is absent, and hands
 * it to ChargeEndNotifier.
 */
package tool.battery.batterydoctor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 電池残量の通知を出す画面
 */
public class AlarmDialog extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int percent = getIntent().getIntExtra("intent_extra_battery_chage_persent", 0);
		new ChargeEndNotifier(this, percent).run();
	}
}

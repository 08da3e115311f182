/*
 * Builds a toast view announcing that power was plugged in or out at the given percent, then posts
 * PlugInToastTask so it runs after onCreate returns.
 */
package tool.battery.batterydoctor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import tool.battery.batterydoctor.R;

/**
 * 電源の接続・切断をトーストで知らせる画面
 */
public class PlugInOutActivity extends FragmentActivity {

	View toastView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean plugIn = getIntent().getBooleanExtra("intent_extra_plug_in_flag", false);
		int percent = getIntent().getIntExtra("intent_extra_battery_chage_persent", 0);
		// Inflated with no parent; the view is kept in the package-visible field rather than
		// attached to this activity's layout.
		toastView = getLayoutInflater().inflate(R.layout.view_toast, null);
		((TextView) toastView.findViewById(R.id.tvToast)).setText(String.format(
				getString(plugIn ? R.string.text_format_plug_in : R.string.text_format_plug_out), percent));
		new Handler().post(new PlugInToastTask(this));
	}
}

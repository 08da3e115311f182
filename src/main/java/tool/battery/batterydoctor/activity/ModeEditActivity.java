/*
 * Edits one saved mode. onCreate loads that mode's row into the form. The brightness and timeout
 * rows open a separate editor, whose result returns through onActivityResult. Save writes every
 * field back as an update, and delete first asks for confirmation in a dialog. Brightness and
 * timeout live in fields rather than views, so showSettings must run after each change to refresh
 * their labels.
 */
package tool.battery.batterydoctor.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import tool.battery.batterydoctor.R;
import tool.battery.batterydoctor.database.ModeTable;
import tool.battery.batterydoctor.database.ModeValues;
import tool.battery.batterydoctor.dialog.ExitConfirmDialog;
import tool.battery.batterydoctor.util.ActivityLauncher;

/**
 * モードの編集画面
 */
public class ModeEditActivity extends FragmentActivity implements View.OnClickListener {

	long modeId = 0;

	/**
	 * showSettings displays 9999 as automatic brightness; the value also stays 9999 when no row is
	 * found.
	 */
	private int brightness = 9999;

	/**
	 * In milliseconds; it stays 60000, shown as 1 minute, when no row is found.
	 */
	private int screenTimeout = 60000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mode_edit);

		// A missing extra gives id 0, which is queried like any other id; an empty cursor leaves
		// the defaults and a blank form.
		modeId = getIntent().getLongExtra("intent_extra_mode_id", 0);
		Cursor cursor = getContentResolver().query(ModeTable.getUriForId(modeId), null, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				((EditText) findViewById(R.id.etModeName)).setText(ModeTable.getModeName(cursor));
				brightness = ModeTable.getBrightness(cursor);
				screenTimeout = ModeTable.getScreenTimeout(cursor);
				((ToggleButton) findViewById(R.id.tbVibrate)).setChecked(ModeTable.isVibrate(cursor));
				((ToggleButton) findViewById(R.id.tbWifi)).setChecked(ModeTable.isWifi(cursor));
				((ToggleButton) findViewById(R.id.tbBluetooth)).setChecked(ModeTable.isBluetooth(cursor));
				((ToggleButton) findViewById(R.id.tbData)).setChecked(ModeTable.isData(cursor));
				((ToggleButton) findViewById(R.id.tbAutoSync)).setChecked(ModeTable.isAutoSync(cursor));
				((ToggleButton) findViewById(R.id.tbTaskKill)).setChecked(ModeTable.isTaskKill(cursor));
			}
			cursor.close();
		}
		showSettings();

		findViewById(R.id.llBrightness).setOnClickListener(this);
		findViewById(R.id.llScreenTimeOut).setOnClickListener(this);
		findViewById(R.id.tvSave).setOnClickListener(this);
		findViewById(R.id.tvDelete).setOnClickListener(this);
	}

	// 明るさと画面OFF時間の表示
	private void showSettings() {
		// Any other value is shown as a percent of 255: 128 * 100 / 255 gives 50.
		if (brightness == 9999) {
			((TextView) findViewById(R.id.tvBrightness)).setText(getString(R.string.text_auto));
		} else {
			((TextView) findViewById(R.id.tvBrightness)).setText(String.format(
					getString(R.string.text_brightness_persent), brightness * 100 / 255));
		}
		// Below one minute the timeout is shown in seconds, otherwise in whole minutes: 30000
		// shows 30, and 90000 shows 1 because integer division drops the remainder.
		if (screenTimeout < 60000) {
			((TextView) findViewById(R.id.tvScreenTimeOut)).setText(String.format(
					getString(R.string.text_format_second_short), screenTimeout / 1000));
		} else {
			((TextView) findViewById(R.id.tvScreenTimeOut)).setText(String.format(
					getString(R.string.text_format_minitu_short), screenTimeout / 60000));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			// Request code 1 is read as brightness and every other code as timeout; if the result
			// lacks the extra, the current value is kept.
			if (requestCode == 1) {
				brightness = data.getIntExtra("intent_extra_brightness_persent", brightness);
			} else {
				screenTimeout = data.getIntExtra("intent_extra_screen_time_out_mill", screenTimeout);
			}
			showSettings();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llBrightness:
			// Brightness passes 1 and timeout passes 0 in both flag positions, which lines up with
			// the request-code check in onActivityResult.
			ActivityLauncher.startSettingEdit(this, 1, brightness, modeId, 1);
			break;
		case R.id.llScreenTimeOut:
			ActivityLauncher.startSettingEdit(this, 0, screenTimeout, modeId, 0);
			break;
		case R.id.tvSave:
			// The name and toggles are read straight from the views, but brightness and timeout
			// come from the fields; the row is updated by id and the caller gets RESULT_OK.
			ModeValues values = new ModeValues();
			values.setModeName(((EditText) findViewById(R.id.etModeName)).getText().toString());
			values.setBrightness(brightness);
			values.setScreenTimeout(screenTimeout);
			values.setVibrate(((ToggleButton) findViewById(R.id.tbVibrate)).isChecked());
			values.setWifi(((ToggleButton) findViewById(R.id.tbWifi)).isChecked());
			values.setBluetooth(((ToggleButton) findViewById(R.id.tbBluetooth)).isChecked());
			values.setData(((ToggleButton) findViewById(R.id.tbData)).isChecked());
			values.setAutoSync(((ToggleButton) findViewById(R.id.tbAutoSync)).isChecked());
			values.setTaskKill(((ToggleButton) findViewById(R.id.tbTaskKill)).isChecked());
			getContentResolver().update(ModeTable.getUriForId(modeId), values.getValues(), null, null);
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.tvDelete:
			// Nothing is deleted here; the dialog gets a title, a message, and mode and button
			// values, and ModeDeleteCallback receives its confirmation.
			Bundle args = new Bundle();
			args.putString("extra_dialog_title", getString(R.string.text_mode_delete_title));
			args.putString("extra_dialog_message", getString(R.string.text_mode_delete_message));
			args.putInt("extra_dialog_mode", 0);
			args.putInt("extra_dialog_button", 2);
			ExitConfirmDialog dialog = new ExitConfirmDialog(this);
			dialog.setArguments(args);
			dialog.setConfirmListener(new ModeDeleteCallback(this));
			dialog.show(getSupportFragmentManager(), "delete");
			break;
		default:
			break;
		}
	}
}

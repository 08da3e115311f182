/*
 * Shows a dialog that compares a stored mode with the device's current settings. showForMode puts
 * the mode id into the arguments and shows the fragment. onCreateDialog reads that id, queries the
 * mode row and fills one label per setting. It also sums savingMinutes from fixed per-setting
 * weights and shows the total as a signed count of hours and minutes. The save and cancel buttons
 * are wired to ModeSelectClickListener and DismissClickListener.
 */
package tool.battery.batterydoctor.fragment;

import android.app.Dialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import tool.battery.batterydoctor.R;
import tool.battery.batterydoctor.database.ModeTable;
import tool.battery.batterydoctor.util.BatteryUtil;
import tool.battery.batterydoctor.util.SystemSettings;

/**
 * モード情報のダイアログ
 */
public final class SavingsDialogFragment extends DialogFragment {

	// モードID
	long modeId = 0L;

	// 節約時間
	private int savingMinutes = 0;

	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState) {

		// ダイアログの設定
		final Dialog dialog = new Dialog(getActivity(), R.style.MyDialogTheme);

		// データ取得
		if (getActivity() == null) {
			// Without an activity there is no content resolver to query, so a bare dialog is
			// returned.
			return dialog;
		}
		// The id comes from the arguments set by showForMode, which survive recreation of the
		// fragment.
		modeId = getArguments().getLong("intent_extra_mode_id");
		final ContentResolver resolver = getActivity().getContentResolver();
		final Cursor cursor =
			resolver.query(ModeTable.getUriForId(modeId), null, null, null, null);
		if (cursor == null) {
			// A failed query also yields a bare dialog with no content view.
			return dialog;
		}

		// タイトルなし
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestFeature above has to come before setContentView, or the window throws.
		dialog.setContentView(R.layout.dialog_advanced_savings);

		// 範囲外押下時OFF
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Both the dialog and the fragment are made non-cancelable, so back presses and outside
		// taps do not close it.
		dialog.setCancelable(false);
		setCancelable(false);

		// モード名
		TextView textView = (TextView) dialog.findViewById(R.id.tvModeName);
		textView.setText(ModeTable.getModeName(cursor));

		// 画面の明るさ
		int brightnessPercent =
			((ModeTable.getBrightness(cursor) * 100) / 255);
		// Brightness is scaled as a 0–255 value unless it is 9999, which marks automatic
		// brightness; for example, 128 gives (128*100)/255 = 50 percent.
		final boolean isAuto =
			ModeTable.getBrightness(cursor) == 9999;
		// The level selects the displayed value: 0, 1, 2 and 3 show 10, 20, 50 and 80 percent, and
		// any other level shows 100.
		final int level = BatteryUtil.getBrightnessGrade(isAuto, brightnessPercent);
		final boolean isAutoOk = SystemSettings.isAutoBrightnessOn(getActivity());
		// Auto brightness compared with the current setting weighs 42 minutes: switching auto on
		// adds 42, switching it off subtracts 42, and no change adds nothing.
		if (isAuto) {
			if (!isAutoOk) {
				savingMinutes += 42;
			}
			textView = (TextView) dialog.findViewById(R.id.tvBrightness);
			textView.setText(getString(R.string.text_auto));
		}
		else {
			if (isAutoOk) {
				savingMinutes -= 42;
			}
			// ５段階値判定
			if (level == 0) {
				textView = (TextView) dialog.findViewById(R.id.tvBrightness);
				textView.setText(String.format(
					getString(R.string.text_brightness_persent), 10));
			}
			else if (level == 1) {
				textView = (TextView) dialog.findViewById(R.id.tvBrightness);
				textView.setText(String.format(
					getString(R.string.text_brightness_persent), 20));
			}
			else if (level == 2) {
				textView = (TextView) dialog.findViewById(R.id.tvBrightness);
				textView.setText(String.format(
					getString(R.string.text_brightness_persent), 50));
			}
			else if (level == 3) {
				textView = (TextView) dialog.findViewById(R.id.tvBrightness);
				textView.setText(String.format(
					getString(R.string.text_brightness_persent), 80));
			}
			else {
				textView = (TextView) dialog.findViewById(R.id.tvBrightness);
				textView.setText(String.format(
					getString(R.string.text_brightness_persent), 100));
			}
		}

		// 画面OFF時間
		// 短い方が省電力率が高い
		if (SystemSettings.getScreenTimeout(getActivity()) < ModeTable.getScreenTimeout(cursor)) {
			// A mode timeout longer than the current one costs 31 minutes. An equal or shorter one
			// adds 31, so equal timeouts still count as a saving.
			savingMinutes -= 31;
		}
		else {
			savingMinutes += 31;
		}
		// 60秒(1分、60000ミリ秒)を比較(秒表示なら秒、分表示なら分)
		if (ModeTable.getScreenTimeout(cursor) < 60000L) {
			// Below 60000 ms the timeout is shown in whole seconds, otherwise in whole minutes
			// with the remainder dropped; for example, 30000 shows 30 and 90000 shows 1.
			textView = (TextView) dialog.findViewById(R.id.tvScreenTimeOut);
			// 秒
			textView.setText(String.format(
				getString(R.string.text_format_second_short),
				(ModeTable.getScreenTimeout(cursor) / 1000)));
		}
		else {
			textView = (TextView) dialog.findViewById(R.id.tvScreenTimeOut);
			// 分
			textView.setText(String.format(
				getString(R.string.text_format_minitu_short),
				(ModeTable.getScreenTimeout(cursor) / 60000)));
		}

		// バイブ
		if (ModeTable.isVibrate(cursor)) {
			// Vibration only sets the label and never changes savingMinutes.
			textView = (TextView) dialog.findViewById(R.id.tvVibrate);
			textView.setText(getString(R.string.text_setting_on));
		}
		else {
			textView = (TextView) dialog.findViewById(R.id.tvVibrate);
			textView.setText(getString(R.string.text_setting_off));
		}

		// Wifi
		final boolean isWifiOk = SystemSettings.isWifiEnabled(getActivity());
		// Wi-Fi and Bluetooth each weigh 43 minutes: turning one on costs 43, turning it off gains
		// 43, and matching the current state leaves the total unchanged.
		if (ModeTable.isWifi(cursor)) {
			if (!isWifiOk) {
				savingMinutes -= 43;
			}
			textView = (TextView) dialog.findViewById(R.id.tvWifi);
			textView.setText(getString(R.string.text_setting_on));
		}
		else {
			if (isWifiOk) {
				savingMinutes += 43;
			}
			textView = (TextView) dialog.findViewById(R.id.tvWifi);
			textView.setText(getString(R.string.text_setting_off));
		}

		// Bluetooth
		final boolean isBluetoothOk =
			SystemSettings.isBluetoothEnabled();
		if (ModeTable.isBluetooth(cursor)) {
			if (!isBluetoothOk) {
				savingMinutes -= 43;
			}
			textView = (TextView) dialog.findViewById(R.id.tvBluetooth);
			textView.setText(getString(R.string.text_setting_on));
		}
		else {
			if (isBluetoothOk) {
				savingMinutes += 43;
			}
			textView = (TextView) dialog.findViewById(R.id.tvBluetooth);
			textView.setText(getString(R.string.text_setting_off));
		}

		// データ(AND)
		final boolean isMobileDataOn = SystemSettings.isMobileDataEnabled(getActivity());
		// Mobile data counts in one direction only. A mode with data on never subtracts, while
		// data off gains 123 minutes only if data is currently on.
		if (ModeTable.isData(cursor)) {
			textView = (TextView) dialog.findViewById(R.id.tvData);
			textView.setText(getString(R.string.text_setting_on));
		}
		else {
			if (isMobileDataOn) {
				savingMinutes += 123;
			}
			textView = (TextView) dialog.findViewById(R.id.tvData);
			textView.setText(getString(R.string.text_setting_off));
		}

		// Auto sync
		boolean isAutoSyncOn = ContentResolver.getMasterSyncAutomatically();
		// Auto sync is compared against the master sync switch and weighs 23 minutes in either
		// direction.
		if (ModeTable.isAutoSync(cursor)) {
			if (!isAutoSyncOn) {
				savingMinutes -= 23;
			}
			textView = (TextView) dialog.findViewById(R.id.tvAutoSync);
			textView.setText(getString(R.string.text_setting_on));
		}
		else {
			if (isAutoSyncOn) {
				savingMinutes += 23;
			}
			textView = (TextView) dialog.findViewById(R.id.tvAutoSync);
			textView.setText(getString(R.string.text_setting_off));
		}

		// タスクキル
		if (ModeTable.isTaskKill(cursor)) {
			// Task kill, like vibration, only sets the label.
			textView = (TextView) dialog.findViewById(R.id.tvTaskKill);
			textView.setText(getString(R.string.text_setting_on));
		}
		else {
			textView = (TextView) dialog.findViewById(R.id.tvTaskKill);
			textView.setText(getString(R.string.text_setting_off));
		}

		// 変更
		dialog.findViewById(R.id.tvSave).setOnClickListener(
			new ModeSelectClickListener(this));

		// キャンセル
		dialog.findViewById(R.id.tvCancel).setOnClickListener(
			new DismissClickListener(this));

		// 改善
		int hours = 0;
		int minutes = 0;
		// A negative total turns the sign and time labels pink and is made positive before it is
		// split into hours and minutes.
		int absMinutes = savingMinutes;
		if (savingMinutes < 0) {
			// 悪化
			((TextView) dialog.findViewById(R.id.tvPlusmainu)).setTextColor(
				getResources().getColor(R.color.text_color_pink));
			((TextView) dialog.findViewById(R.id.tvPlusmainu)).setText("-");
			((TextView) dialog.findViewById(R.id.tvAddHour)).setTextColor(
				getResources().getColor(R.color.text_color_pink));
			((TextView) dialog.findViewById(R.id.tvHourText)).setTextColor(
				getResources().getColor(R.color.text_color_pink));
			((TextView) dialog.findViewById(R.id.tvAddMinuits)).setTextColor(
				getResources().getColor(R.color.text_color_pink));
			((TextView) dialog.findViewById(R.id.tvMinitusText)).setTextColor(
				getResources().getColor(R.color.text_color_pink));
			absMinutes *= -1;
		}
		// For example, -130 shows "-", 2 hours and 10 minutes, and 85 shows 1 hour and 25 minutes.
		hours = absMinutes / 60;
		minutes = absMinutes % 60;
		((TextView) dialog.findViewById(R.id.tvAddHour)).setText(String.format("%d", hours));
		((TextView) dialog.findViewById(R.id.tvAddMinuits)).setText(String.format("%d",
			minutes));
		// Closed last because every label above reads from the cursor.
		cursor.close();
		return dialog;
	}

	/**
	 * ダイアログの表示
	 * @param manager manager
	 * @param id mode id
	 */
	public final void showForMode(final FragmentManager manager, final long id) {
		// The id is also kept in the field, but onCreateDialog reads it again from the arguments.
		modeId = id;
		final Bundle args = new Bundle();
		args.putLong("intent_extra_mode_id", id);
		setArguments(args);
		show(manager, "1.0");
	}

}

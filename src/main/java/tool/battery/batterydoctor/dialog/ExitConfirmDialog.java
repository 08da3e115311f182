/*
 * Dialog fragment that builds a title-less, fullscreen, transparent-backed dialog from
 * dialog_normal and fills its title and message from fragment arguments. Its positive, negative
 * and back-key handlers come from sibling listener classes. Showing is deferred: show posts a
 * ShowDialogTask 250 ms later, which checks the host activity before committing. Pass the activity
 * to the constructor, and call setConfirmListener before the positive button can be pressed.
 */
package tool.battery.batterydoctor.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import tool.battery.batterydoctor.R;

@SuppressLint("ValidFragment")
public final class ExitConfirmDialog extends DialogFragment {

  private Dialog dialog = null;

  /**
   * The activity kept here is the one ShowDialogTask checks with isFinishing before showing.
   */
  public ExitConfirmDialog(Activity activity) {
    this.activity = activity;
  }

  // 確認ボタン押下時のコールバック
  ConfirmListener listener = null;

  // ダイアログ実行中のアクティビティ
  Activity activity = null;

  // UIスレッドハンドラー
  private Handler handler = new Handler();

  public void setConfirmListener(ConfirmListener l) {
    this.listener = l;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    dialog = new Dialog(getActivity());
    Window window = dialog.getWindow();
    // requestFeature has to run before setContentView; the window rejects feature requests once
    // content is set.
    window.requestFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_normal);

    // A missing or empty title hides the title view instead of leaving a blank line.
    String title = getArguments().getString("extra_dialog_title");
    if (title != null && title.length() > 0) {
      TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
      tvTitle.setText(title);
    } else {
      TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
      tvTitle.setVisibility(View.GONE);
    }
    TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
    tvMessage.setText(getArguments().getString("extra_dialog_message"));


    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


    // はい／いいえボタン
    dialog.findViewById(R.id.tvPositive).setOnClickListener(new PositiveClickListener(this));
    dialog.findViewById(R.id.tvNegative).setOnClickListener(new NegativeClickListener(this));
    // 戻るキーに対する処理
    dialog.setOnKeyListener(new ExitKeyListener(this));
    // ボタン1つのモードでは確認ボタンのみ表示する
    if (1 == getArguments().getInt("extra_dialog_button")) {
      dialog.findViewById(R.id.tvNegative).setVisibility(View.GONE);
      ((TextView) dialog.findViewById(R.id.tvPositive)).setText(getString(R.string.text_confirm));
    }
    return dialog;
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    // Replaces the usual synchronous show: the real show runs 250 ms later through ShowDialogTask
    // on the handler created with this fragment.
    handler.postDelayed(new ShowDialogTask(this, manager, tag), 250);
  }
}

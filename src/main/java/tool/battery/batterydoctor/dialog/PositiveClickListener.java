/*
 * Click handler for the positive button: it calls the dialog's confirm listener first, then
 * dismisses, so the listener must already be set.
 */
package tool.battery.batterydoctor.dialog;

import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
  final ExitConfirmDialog dialog;

  PositiveClickListener(ExitConfirmDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.listener.onConfirm();
    dialog.dismiss();
  }
}

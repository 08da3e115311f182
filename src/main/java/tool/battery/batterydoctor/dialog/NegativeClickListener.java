/*
 * Click handler for the negative button that only dismisses the dialog, without calling its
 * confirm listener.
 */
package tool.battery.batterydoctor.dialog;

import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
  final ExitConfirmDialog dialog;

  NegativeClickListener(ExitConfirmDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
  }
}

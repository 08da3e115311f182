/*
 * Key listener for ExitConfirmDialog: the back key dismisses the fragment and consumes the event
 * by returning true; any other key returns false so normal handling continues.
 */
package tool.battery.batterydoctor.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ExitKeyListener implements DialogInterface.OnKeyListener {
  final ExitConfirmDialog dialog;

  ExitKeyListener(ExitConfirmDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
      {
        this.dialog.dismiss();
        return true;
      }
      default:
        return false;
    }
  }
}

/*
 * Delayed runnable that shows the dialog with the stored manager and tag, only while the dialog's
 * activity is not finishing.
 */
package tool.battery.batterydoctor.dialog;

import android.support.v4.app.FragmentManager;

final class ShowDialogTask implements Runnable {
  final ExitConfirmDialog dialog;
  final FragmentManager manager;
  final String tag;

  ShowDialogTask(ExitConfirmDialog dialog, FragmentManager manager, String tag) {
    this.dialog = dialog;
    this.manager = manager;
    this.tag = tag;
  }

  @Override
  public void run() {
    if (!dialog.activity.isFinishing()) {
      // Uses the transaction overload of show, not the overridden show(FragmentManager, String),
      // so it does not post itself again.
      dialog.show(manager.beginTransaction(), tag);
    }
  }
}

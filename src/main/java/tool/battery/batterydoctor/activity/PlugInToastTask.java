/*
 * Runnable that shows the activity's toastView as a long toast and then finishes the activity; a
 * NullPointerException in any of these steps is silently dropped.
 */
package tool.battery.batterydoctor.activity;

import android.widget.Toast;

final class PlugInToastTask implements Runnable {
  final PlugInOutActivity activity;

  PlugInToastTask(PlugInOutActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    try {
      Toast toast = new Toast(activity);
      toast.setView(activity.toastView);
      toast.setDuration(Toast.LENGTH_LONG);
      toast.show();
      activity.finish();
    } catch (NullPointerException e) {
      // ignore
    }
  }
}

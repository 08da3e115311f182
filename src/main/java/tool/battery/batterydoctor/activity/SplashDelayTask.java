/*
 * TimerTask that starts the main activity and finishes the splash, unless the splash is already
 * finishing, so a timer firing after the splash closed does nothing.
 */
package tool.battery.batterydoctor.activity;

import java.util.TimerTask;

import tool.battery.batterydoctor.util.ActivityLauncher;

/**
 * スプラッシュ画面を終了して次の画面へ遷移する
 */
final class SplashDelayTask extends TimerTask {
  final SplashActivity activity;

  SplashDelayTask(SplashActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void run() {
    if (!activity.isFinishing()) {
      ActivityLauncher.startMainActivity(activity);
      activity.finish();
    }
  }
}

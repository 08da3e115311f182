/*
 * Animation listener for SlideOutRightTask: when the slide-out ends it sets both of the task's
 * layouts to GONE, so neither keeps taking space; start and repeat events are ignored.
 */
package tool.battery.batterydoctor.activity;

import android.view.View;
import android.view.animation.Animation;

final class SlideOutRightListener implements Animation.AnimationListener {
  final SlideOutRightTask task;

  SlideOutRightListener(SlideOutRightTask task) {
    this.task = task;
  }

  @Override
  public void onAnimationStart(Animation anim) {
  }

  @Override
  public void onAnimationRepeat(Animation anim) {
  }

  @Override
  public void onAnimationEnd(Animation anim) {
    task.upperLayout.setVisibility(View.GONE);
    task.lowerLayout.setVisibility(View.GONE);
  }
}

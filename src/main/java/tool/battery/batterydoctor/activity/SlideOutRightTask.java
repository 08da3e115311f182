/*
 * Runnable that loads the list_slide_out_right animation and plays it on the upper layout. The
 * attached SlideOutRightListener hides the upper and lower layouts together once the animation
 * ends.
 */
package tool.battery.batterydoctor.activity;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import tool.battery.batterydoctor.R;

/**
 * リスト項目を右方向にスライドアウトさせるタスク
 */
final class SlideOutRightTask implements Runnable {
  final OptimizeCleanActivity activity;
  final LinearLayout upperLayout;
  final LinearLayout lowerLayout;

  SlideOutRightTask(OptimizeCleanActivity activity, LinearLayout upperLayout,
      LinearLayout lowerLayout) {
    this.activity = activity;
    this.upperLayout = upperLayout;
    this.lowerLayout = lowerLayout;
  }

  @Override
  public void run() {
    final Animation anim =
        AnimationUtils.loadAnimation(activity, R.anim.list_slide_out_right);
    anim.setAnimationListener(new SlideOutRightListener(this));
    // Only the upper layout is animated; the lower one disappears at the same moment, when the
    // listener reacts to the animation's end.
    upperLayout.startAnimation(anim);
  }
}

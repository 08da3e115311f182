/*
 * Runnable that loads the list_slide_out_up animation and plays it on the upper layout. The
 * attached SlideOutUpListener hides the upper and lower layouts together once the animation ends.
 */
package tool.battery.batterydoctor.activity;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import tool.battery.batterydoctor.R;

/**
 * リスト項目を上方向にスライドアウトさせるタスク
 */
final class SlideOutUpTask implements Runnable {
  final OptimizeCleanActivity activity;
  final LinearLayout upperLayout;
  final LinearLayout lowerLayout;

  SlideOutUpTask(OptimizeCleanActivity activity, LinearLayout upperLayout,
      LinearLayout lowerLayout) {
    this.activity = activity;
    this.upperLayout = upperLayout;
    this.lowerLayout = lowerLayout;
  }

  @Override
  public void run() {
    final Animation anim =
        AnimationUtils.loadAnimation(activity, R.anim.list_slide_out_up);
    anim.setAnimationListener(new SlideOutUpListener(this));
    // Only the upper layout is animated; the lower one vanishes at the same moment, when the
    // listener sees the animation end.
    upperLayout.startAnimation(anim);
  }
}

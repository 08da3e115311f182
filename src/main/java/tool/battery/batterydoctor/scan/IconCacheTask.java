/*
 * Runnable, started on its own thread for each scanned app, that loads the app's launcher icon and
 * stores its bitmap in IconLoader's cache under the package name. Icons that are not
 * BitmapDrawable raise ClassCastException and are skipped, as are IllegalArgumentException
 * failures.
 */
package tool.battery.batterydoctor.scan;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;

import jp.panda.ilibrary.IconLoader;

final class IconCacheTask implements Runnable {
  final AppScanLoader owner;
  final ResolveInfo resolveInfo;

  IconCacheTask(AppScanLoader owner, ResolveInfo resolveInfo) {
    this.owner = owner;
    this.resolveInfo = resolveInfo;
  }

  @Override
  public void run() {
    try {
      IconLoader.cacheIcon(resolveInfo.activityInfo.packageName,
          ((BitmapDrawable) resolveInfo.loadIcon(owner.context.getPackageManager())).getBitmap());
    } catch (IllegalArgumentException e) {
      // ignore
    } catch (ClassCastException e) {
      // ignore
    }
  }
}

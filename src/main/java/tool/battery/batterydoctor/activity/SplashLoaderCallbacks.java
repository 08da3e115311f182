/*
 * Loader callbacks for the splash screen. Each loader created is an AppScanLoader bound to the
 * application context. When its scan finishes, the loader under token_appinfo_loader is destroyed
 * and the delivered count is discarded. Resets need no work.
 */
package tool.battery.batterydoctor.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import tool.battery.batterydoctor.R;
import tool.battery.batterydoctor.scan.AppScanLoader;

public final class SplashLoaderCallbacks implements LoaderManager.LoaderCallbacks<Integer> {
  final SplashActivity activity;

  public SplashLoaderCallbacks(SplashActivity activity) {
    this.activity = activity;
  }

  @Override
  public Loader<Integer> onCreateLoader(int id, Bundle args) {
    // The application context, not the activity itself, is handed to the loader.
    return new AppScanLoader(activity.getApplicationContext());
  }

  @Override
  public void onLoadFinished(Loader<Integer> loader, Integer applyingCount) {
    activity.getSupportLoaderManager().destroyLoader(R.id.token_appinfo_loader);
  }

  @Override
  public void onLoaderReset(Loader<Integer> loader) {
    // DO NOTHING
  }
}

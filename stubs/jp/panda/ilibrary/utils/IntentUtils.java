// Replaces the maker's library jp.panda.ilibrary (no registry serves it):
// starts the share chooser, a URL and the location settings.
package jp.panda.ilibrary.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class IntentUtils {

	/** Request code of openLocationSettings, awaited in onActivityResult. */
	private static final int REQUEST_LOCATION_SETTINGS = 7;

	private IntentUtils() {
	}

	public static void shareText(Activity activity, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		try {
			activity.startActivity(Intent.createChooser(intent, null));
		} catch (ActivityNotFoundException e) {
			// nothing can share
		}
	}

	public static void openUrl(Activity activity, String url) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			// nothing can open it
		}
	}

	public static void openLocationSettings(Activity activity) {
		activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
				REQUEST_LOCATION_SETTINGS);
	}
}

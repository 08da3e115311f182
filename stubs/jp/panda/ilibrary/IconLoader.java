// Replaces the maker's library jp.panda.ilibrary (no registry serves it):
// a process-wide cache of app icons keyed by package name.
package jp.panda.ilibrary;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public final class IconLoader {

	private static final Map<String, Bitmap> icons = new HashMap<String, Bitmap>();

	private IconLoader() {
	}

	public static void cacheIcon(String packageName, Bitmap icon) {
		synchronized (icons) {
			icons.put(packageName, icon);
		}
	}

	/** The cached icon of the package, or null if none was cached. */
	public static Bitmap loadIcon(String packageName) {
		synchronized (icons) {
			return icons.get(packageName);
		}
	}
}

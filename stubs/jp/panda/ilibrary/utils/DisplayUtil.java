// Replaces the maker's library jp.panda.ilibrary (no registry serves it):
// converts density-independent pixels to pixels.
package jp.panda.ilibrary.utils;

import android.content.Context;

public final class DisplayUtil {

	private DisplayUtil() {
	}

	public static int dpToPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}

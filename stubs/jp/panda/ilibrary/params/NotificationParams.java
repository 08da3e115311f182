// Replaces the maker's library jp.panda.ilibrary (no registry serves it):
// what NotificationHelper posts.
package jp.panda.ilibrary.params;

import android.content.Intent;

public class NotificationParams {

	public int iconResId = 0;
	public String title = null;
	public String text = null;
	/** Opened when the notification is tapped. */
	public Intent intent = null;
	public long[] vibratePattern = null;
}

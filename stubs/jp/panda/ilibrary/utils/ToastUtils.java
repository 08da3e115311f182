// Replaces the maker's library jp.panda.ilibrary (no registry serves it):
// the app calls only reset(), before each toast of its own.
package jp.panda.ilibrary.utils;

public final class ToastUtils {

	private ToastUtils() {
	}

	/**
	 * Clears the library's own toast state. The app shows its toasts itself (ToastHelper)
	 * and uses no other member of this class, so there is nothing here to clear.
	 */
	public static void reset() {
	}
}

// Replaces the maker's library jp.panda.ilibrary (no registry serves it):
// shows a fragment in its activity, with the given bundle as its arguments.
package jp.panda.ilibrary.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import jp.panda.ilibrary.params.DialogParams;

public final class DialogLauncher {

	private DialogLauncher() {
	}

	public static void show(DialogParams params) {
		if (params == null || params.activity == null || params.fragment == null) {
			return;
		}
		Fragment fragment = params.fragment;
		if (params.arguments != null) {
			fragment.setArguments(params.arguments);
		}
		FragmentManager manager = params.activity.getSupportFragmentManager();
		String tag = fragment.getClass().getName();
		if (fragment instanceof DialogFragment) {
			((DialogFragment) fragment).show(manager, tag);
		} else {
			manager.beginTransaction().add(android.R.id.content, fragment, tag).commit();
		}
	}
}

// Replaces the maker's library jp.panda.ilibrary (no registry serves it):
// what DialogLauncher shows: a fragment, the activity that hosts it and its arguments.
package jp.panda.ilibrary.params;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class DialogParams {

	public final FragmentActivity activity;
	public final Fragment fragment;
	public final Bundle arguments;

	public DialogParams(FragmentActivity activity, Fragment fragment, Bundle arguments) {
		this.activity = activity;
		this.fragment = fragment;
		this.arguments = arguments;
	}
}

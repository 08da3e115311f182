// Stand-in for appcompat-v7's ActionBarActivity: appcompat comes only as an .aar whose resources
// would have to be compiled with the app. A FragmentActivity whose bar is the framework's own.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

	public ActionBar getSupportActionBar() {
		return new ActionBar(getActionBar());
	}
}

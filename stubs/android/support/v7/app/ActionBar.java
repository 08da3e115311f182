// Stand-in for appcompat-v7's ActionBar: appcompat comes only as an .aar whose resources would have
// to be compiled with the app. Forwards to the framework's action bar; does nothing if there is none.
package android.support.v7.app;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class ActionBar {

	private final Activity activity;

	ActionBar(Activity activity) {
		this.activity = activity;
	}

	public void setDisplayHomeAsUpEnabled(boolean enabled) {
		if (activity.getActionBar() != null) {
			activity.getActionBar().setDisplayHomeAsUpEnabled(enabled);
		}
	}

	public void setDisplayShowCustomEnabled(boolean enabled) {
		if (activity.getActionBar() != null) {
			activity.getActionBar().setDisplayShowCustomEnabled(enabled);
		}
	}

	public void setDisplayShowTitleEnabled(boolean enabled) {
		if (activity.getActionBar() != null) {
			activity.getActionBar().setDisplayShowTitleEnabled(enabled);
		}
	}

	public void setIcon(int resId) {
		if (activity.getActionBar() != null) {
			activity.getActionBar().setIcon(resId);
		}
	}

	public void setCustomView(View view) {
		if (activity.getActionBar() != null) {
			activity.getActionBar().setCustomView(view);
		}
	}

	public Context getThemedContext() {
		return activity.getActionBar() != null ? activity.getActionBar().getThemedContext() : activity;
	}
}

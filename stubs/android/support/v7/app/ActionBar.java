// Stand-in for appcompat-v7's ActionBar: appcompat comes only as an .aar whose resources would have
// to be compiled with the app. Forwards to the framework's own action bar.
package android.support.v7.app;

import android.content.Context;
import android.view.View;

/**
 * Concrete here; appcompat's ActionBar is an abstract class.
 */
public class ActionBar {

	private final android.app.ActionBar bar;

	ActionBar(android.app.ActionBar bar) {
		this.bar = bar;
	}

	public void setDisplayHomeAsUpEnabled(boolean enabled) {
		bar.setDisplayHomeAsUpEnabled(enabled);
	}

	public void setDisplayShowCustomEnabled(boolean enabled) {
		bar.setDisplayShowCustomEnabled(enabled);
	}

	public void setDisplayShowTitleEnabled(boolean enabled) {
		bar.setDisplayShowTitleEnabled(enabled);
	}

	public void setIcon(int resId) {
		bar.setIcon(resId);
	}

	public void setCustomView(View view) {
		bar.setCustomView(view);
	}

	public Context getThemedContext() {
		return bar.getThemedContext();
	}
}

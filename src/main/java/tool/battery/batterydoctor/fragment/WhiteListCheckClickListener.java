/*
 * Forwards a tap on a row's check icon to the fragment's toggle, passing the cursor position
 * stored in the icon's tag.
 */
package tool.battery.batterydoctor.fragment;

import android.view.View;

final class WhiteListCheckClickListener implements View.OnClickListener {

	final WhiteListAdapter2 adapter;


	WhiteListCheckClickListener(final WhiteListAdapter2 adapter) {
		this.adapter = adapter;
	}


	@Override
	public final void onClick(final View view) {
		adapter.fragment.toggleWhiteListItem((Integer)view.getTag());
	}
}

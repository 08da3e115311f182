/*
 * Forwards a tap on a list row to the fragment's toggle with the row position, so tapping anywhere
 * on a row acts like tapping its check icon.
 */
package tool.battery.batterydoctor.fragment;

import android.view.View;
import android.widget.AdapterView;

final class WhiteListItemClickListener2 implements AdapterView.OnItemClickListener {

	final WhiteListFragment2 fragment;


	WhiteListItemClickListener2(final WhiteListFragment2 fragment) {
		this.fragment = fragment;
	}


	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		fragment.toggleWhiteListItem(position);
	}
}

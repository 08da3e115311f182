/*
 * Receives the result of the asynchronous white-list query started in WhiteListFragment2.onResume
 * and shows how many records it returned.
 */
package tool.battery.batterydoctor.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.widget.TextView;

import jp.panda.ilibrary.async.BaseQueryHandler;

import tool.battery.batterydoctor.R;

final class WhiteListQueryHandler extends BaseQueryHandler {

	final WhiteListFragment2 fragment;


	public WhiteListQueryHandler(final WhiteListFragment2 fragment, final ContentResolver cr) {
		super(cr);
		this.fragment = fragment;
	}


	@Override
	public final void onQueryFinished(final int token, final Cursor cursor) {

		// Ignores any other token and a null cursor.
		if(token != R.id.token_whitelist_list || cursor == null) {
			return;
		}

		// The count label is looked up in the activity's views, not in the fragment's root view.
		final TextView labelCount = (TextView)fragment.getActivity().findViewById(R.id.tvWhiteListCount);
		labelCount.setText(String.format(fragment.getString(R.string.text_format_register_apps), cursor.getCount()));
	}
}

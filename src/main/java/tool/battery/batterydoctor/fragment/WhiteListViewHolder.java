/*
 * Caches the four views of one list row so that bindView need not look them up again. newView
 * stores it as the row view's tag.
 */
package tool.battery.batterydoctor.fragment;

import android.widget.ImageView;
import android.widget.TextView;

final class WhiteListViewHolder {

	final WhiteListAdapter2 adapter;

    TextView nameLabel = null;
    ImageView iconView = null;
    ImageView checkIcon = null;
	TextView memoryLabel = null;


	WhiteListViewHolder(final WhiteListAdapter2 adapter) {
		this.adapter = adapter;
	}
}

package tool.battery.batterydoctor.fragment;

import android.widget.ImageView;
import android.widget.TextView;

final class WhiteListViewHolder {

	final WhiteListAdapter2 adapter;

    TextView nameLabel = null;
    ImageView iconView = null;
    ImageView checkIcon = null;
	TextView memoryLabel = null;


	// entry point for the adapter; the byte argument is ignored
	WhiteListViewHolder(final WhiteListAdapter2 adapter, final byte marker) {
		this(adapter);
	}


	private WhiteListViewHolder(final WhiteListAdapter2 adapter) {
		this.adapter = adapter;
	}
}

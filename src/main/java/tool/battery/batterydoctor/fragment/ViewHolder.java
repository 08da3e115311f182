package tool.battery.batterydoctor.fragment;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the child views of a white list row so that they are looked up only
 * once and stored with the row view via setTag().
 */
final class ViewHolder {
	final WhiteListAdapter adapter ;
    TextView memoryView; TextView nameView;
    ImageView iconView;
    ImageView selectedView;

    /**
     * All child views start null. WhiteListAdapter.newView fills them right after construction and
     * attaches the holder with setTag.
     */
    ViewHolder(WhiteListAdapter adapter) {
        this.adapter = adapter;
        this.nameView = null;
        this.iconView = null;
        this.selectedView = null;
        this.memoryView = null;
    }
}

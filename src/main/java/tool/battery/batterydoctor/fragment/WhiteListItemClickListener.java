/*
 * Passes each row tap's list position to WhiteListFragment.toggleSelection, which flips that app's
 * white-list flag; the view and row id are not used.
 */
package tool.battery.batterydoctor.fragment;

import android.view.View;
import android.widget.AdapterView;

final class WhiteListItemClickListener implements AdapterView.OnItemClickListener {
    final WhiteListFragment fragment;

    WhiteListItemClickListener(WhiteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.toggleSelection(position);
    }
}

/*
 * Toggles a tapped row's checked state: flips the fragment's shared selected flag at that list
 * position and swaps the row's check-box image to match, leaving the name colour unchanged.
 */
package tool.battery.batterydoctor.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import tool.battery.batterydoctor.R;

final class AppItemClickListener implements AdapterView.OnItemClickListener {

    final AppListFragment fragment;

    AppItemClickListener(AppListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position indexes selected directly, so the array must already have been
        // allocated by AppLoaderCallbacks.
        this.fragment.selected[position] = !this.fragment.selected[position];
        if (this.fragment.selected[position])
            ((ImageView) view.findViewById(R.id.ivSelected)).setImageResource(R.drawable.mode_selected_box);
        else
            ((ImageView) view.findViewById(R.id.ivSelected)).setImageResource(R.drawable.mode_unselected_box);
    }
}

/*
 * Holds one row's child views, looked up once in AppListAdapter.newView and stored as the row's
 * tag so bindView and recycled rows skip repeated findViewById calls.
 */
package tool.battery.batterydoctor.fragment;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class AppViewHolder {
    final AppListAdapter owner;
    TextView drainingView;
    ProgressBar progressBar;
    TextView memoryView;
    ImageView checkView;
    ImageView iconView;
    TextView nameView;

    AppViewHolder(AppListAdapter owner) {
        this.owner = owner;

        nameView = null;
        iconView = null;
        checkView = null;
        memoryView = null;
        drainingView = null;
        progressBar = null;
    }
}

/*
 * List adapter for app rows drawn from AppInfoTable. It starts with no cursor;
 * WhiteListLoaderCallbacks hands it one through swapCursor. newView inflates a row and attaches a
 * ViewHolder, and bindView fills that holder with the app's name, icon, data size and white-list
 * mark. It uses the owning WhiteListFragment for the activity, strings and colors.
 */
package tool.battery.batterydoctor.fragment;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jp.panda.ilibrary.IconLoader;

import tool.battery.batterydoctor.R;
import tool.battery.batterydoctor.database.AppInfoTable;
import tool.battery.batterydoctor.util.BatteryUtil;

public final class WhiteListAdapter extends CursorAdapter {
    final WhiteListFragment fragment;
    private LayoutInflater inflater = null;

    public WhiteListAdapter(WhiteListFragment fragment, FragmentActivity fragmentActivity) {
        // FLAG_REGISTER_CONTENT_OBSERVER makes the adapter watch whichever cursor it later
        // receives for content changes.
        super(fragmentActivity, null, FLAG_REGISTER_CONTENT_OBSERVER);
        this.fragment = fragment;
        inflater = LayoutInflater.from(fragmentActivity);
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.row_app_item, null);
        // bindView casts the tag back to ViewHolder, so every row view must come from this method.
        ViewHolder viewHolder = new ViewHolder(this);
        viewHolder.nameView = (TextView) view.findViewById(R.id.tvAppName);
        viewHolder.iconView = (ImageView) view.findViewById(R.id.ivAppIcon);
        viewHolder.selectedView = (ImageView) view.findViewById(R.id.ivSelected);
        viewHolder.memoryView = (TextView) view.findViewById(R.id.tvMemory);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // Falls back to the package name when the stored app name is null or empty.
        if (AppInfoTable.getAppName(cursor) == null || AppInfoTable.getAppName(cursor).length() <= 0) {
            viewHolder.nameView.setText(AppInfoTable.getPackageName(cursor));
        } else {
            viewHolder.nameView.setText(AppInfoTable.getAppName(cursor));
        }
        viewHolder.iconView.setImageBitmap(IconLoader.loadIcon(AppInfoTable.getPackageName(cursor)));
        // A size of 0 or less shows the calculation placeholder instead of a formatted byte size.
        if (AppInfoTable.getDataMemorySize(cursor) > 0) {
            viewHolder.memoryView.setText(BatteryUtil.formatByteSize(fragment.getActivity(), AppInfoTable.getDataMemorySize(cursor)));
        } else {
            viewHolder.memoryView.setText(fragment.getString(R.string.text_calculation));
        }
        // Rows are recycled, so both branches set the text color and the check box image;
        // otherwise a row would keep the look of the app it showed before.
        if (AppInfoTable.isWhiteList(cursor)) {
            viewHolder.nameView.setTextColor(fragment.getResources().getColor(R.color.text_color_blue));
            viewHolder.selectedView.setImageResource(R.drawable.mode_selected_box);
            return;
        }
        viewHolder.nameView.setTextColor(fragment.getResources().getColor(R.color.text_color_white));
        viewHolder.selectedView.setImageResource(R.drawable.mode_unselected_box);
    }
}

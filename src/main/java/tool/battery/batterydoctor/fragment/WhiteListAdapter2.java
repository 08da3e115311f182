/*
 * Binds rows of app records from a cursor into the white-list screen. newView inflates a row and
 * caches its views in a WhiteListViewHolder. bindView fills in the name, icon, memory size and
 * check state from the current cursor row through AppInfoTable accessors. Each check icon carries
 * its row position as a tag and forwards taps to the owning WhiteListFragment2, which toggles the
 * record.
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

public final class WhiteListAdapter2 extends CursorAdapter {


	/**
	 * The owning fragment, used for strings, resources and toggling. It is package-visible so that
	 * the click listener can reach it.
	 */
	final WhiteListFragment2 fragment;
	private LayoutInflater inflater = null;

	public WhiteListAdapter2(final WhiteListFragment2 fragment, final FragmentActivity context) {
		// Starts with no cursor; the loader supplies one later through swapCursor.
		// FLAG_REGISTER_CONTENT_OBSERVER makes the adapter also observe the cursor for content
		// changes.
		super(context, null, FLAG_REGISTER_CONTENT_OBSERVER);
		this.fragment = fragment;
		inflater = LayoutInflater.from(context);
	}


	@Override
	public final void bindView(final View view, final Context context, final Cursor cursor) {

		final WhiteListViewHolder holder = (WhiteListViewHolder)view.getTag();

		final CharSequence appName = AppInfoTable.getAppName(cursor);

		// Falls back to the package name when the app name is null or empty.
		if(appName != null && appName.length() > 0) {
			holder.nameLabel.setText(AppInfoTable.getAppName(cursor));
		} else {
			holder.nameLabel.setText(AppInfoTable.getPackageName(cursor));
		}

		// set icon image
		holder.iconView.setImageBitmap(IconLoader.loadIcon(AppInfoTable.getPackageName(cursor)));

		// set memory size
		final long memorySize = AppInfoTable.getDataMemorySize(cursor);
		// A size of zero or less shows the calculation text instead of a formatted size.
		if(memorySize > 0) {
			holder.memoryLabel.setText(BatteryUtil.formatByteSize(fragment.getActivity(), memorySize));
		} else {
			holder.memoryLabel.setText(fragment.getString(R.string.text_calculation));
		}

		// set the check icon
		if(AppInfoTable.isTmpWhiteList(cursor)) {
			// When the temporary white-list flag is set, the row shows white text and an
			// unselected box. Otherwise it shows blue text and a selected box.
			holder.nameLabel.setTextColor(fragment.getResources().getColor(R.color.text_color_white));
			holder.checkIcon.setImageResource(R.drawable.mode_unselected_box);
		} else {
			holder.nameLabel.setTextColor(fragment.getResources().getColor(R.color.text_color_blue));
			holder.checkIcon.setImageResource(R.drawable.mode_selected_box);
		}

		// set listener for the checking icon
		holder.checkIcon.setTag(Integer.valueOf(cursor.getPosition()));
		// The tag holds the cursor position so that the listener can find the row again. Row views
		// are recycled, so the tag and listener are rewritten on every bind.
		holder.checkIcon.setOnClickListener(new WhiteListCheckClickListener(this));
	}


	@Override
	public final View newView(final Context context, final Cursor cursor, final ViewGroup parent) {

		// Inflated without a parent, so the row is not attached here; the list view attaches it.
		final View view = inflater.inflate(R.layout.row_app_item, null);
		final WhiteListViewHolder holder = new WhiteListViewHolder(this);

		holder.nameLabel = (TextView)view.findViewById(R.id.tvAppName);
		holder.iconView = (ImageView)view.findViewById(R.id.ivAppIcon);
		holder.checkIcon = (ImageView)view.findViewById(R.id.ivSelected);
		holder.memoryLabel = (TextView)view.findViewById(R.id.tvMemory);

		view.setTag(holder);

		return (view);
	}

}

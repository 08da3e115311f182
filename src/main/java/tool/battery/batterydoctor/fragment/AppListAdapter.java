/*
 * Binds each app row of the list to the current cursor: newView inflates a row and caches its
 * child views in an AppViewHolder, and bindView fills them with the app name or package name,
 * icon, selection state and the app's share of total CPU time. Selection state is read from
 * AppListFragment.selected by cursor position, and the check box gets an ItemCheckClickListener
 * that writes back to the same array. The drain percentage and progress bar are scaled by the
 * fragment's totalDrain.
 */
package tool.battery.batterydoctor.fragment;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.panda.ilibrary.IconLoader;

import tool.battery.batterydoctor.R;
import tool.battery.batterydoctor.database.AppInfoTable;
import tool.battery.batterydoctor.util.BatteryUtil;

public final class AppListAdapter extends CursorAdapter {

	private LayoutInflater inflater = null;

	final AppListFragment fragment;

	public AppListAdapter(AppListFragment fragment, FragmentActivity activity) {
		// Starts with no cursor; AppLoaderCallbacks supplies one through swapCursor, and the
		// observer flag lets content changes reach the adapter.
		super(activity, null, FLAG_REGISTER_CONTENT_OBSERVER);

		this.fragment = fragment;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * 
	 * 各アプリの情報を画面表示する
	 * 
	 */
	public final void bindView(View view, Context context, Cursor cursor) {

		final AppViewHolder holder = ((AppViewHolder) view.getTag());

		// make item visible if it was hidden
		holder.drainingView.setVisibility(View.VISIBLE);
		holder.progressBar.setVisibility(View.VISIBLE);

		if ((AppInfoTable.getAppName(cursor)) != null && (AppInfoTable.getAppName(cursor).length() > 0))
			holder.nameView.setText(AppInfoTable.getAppName(cursor));
		else
			holder.nameView.setText(AppInfoTable.getPackageName(cursor));

		holder.iconView.setImageBitmap(IconLoader.loadIcon(AppInfoTable.getPackageName(cursor)));

		// Disable RAM Usage
		holder.memoryView.setVisibility(View.GONE);

		// The memory view was just hidden, but its text is still kept current: a formatted data
		// size once one is stored, otherwise a placeholder until PackageStatsObserver writes a
		// size.
		if (AppInfoTable.getDataMemorySize(cursor) > 0) {
			// Don't Display Usage RAM
			holder.memoryView.setText(BatteryUtil.formatByteSize(fragment.getActivity(),
					AppInfoTable.getDataMemorySize(cursor)));
		} else {
			holder.memoryView.setText(fragment.getString(R.string.text_calculation));
		}

		// selected is sized to the first loaded cursor, so rows beyond its end throw here; the
		// exception is swallowed and the check image and name colour stay as the recycled row left
		// them.
		try {
			if (fragment.selected[cursor.getPosition()]) {
				holder.checkView.setImageResource(R.drawable.mode_selected_box);
				holder.nameView.setTextColor(fragment.getResources().getColor(R.color.text_color_blue));
			} else {
				holder.checkView.setImageResource(R.drawable.mode_unselected_box);
				holder.nameView.setTextColor(fragment.getResources().getColor(R.color.text_color_white));
			}
		} catch (ArrayIndexOutOfBoundsException e) {
		}

		// These tags let ItemCheckClickListener find the row's name view and cursor position from
		// the clicked image alone.
		holder.checkView.setTag(R.id.tag_textview, holder.nameView);
		holder.checkView.setTag(R.id.tag_position, Integer.valueOf(cursor.getPosition()));
		holder.checkView.setOnClickListener(new ItemCheckClickListener(this));

		float drainPercent = AppInfoTable.getCpuTime(cursor);
		// Float division: a CPU time of 30 with a totalDrain of 120 gives 0.25, then 25 after
		// scaling; a zero total yields Infinity or NaN instead of an exception.
		drainPercent = drainPercent / fragment.totalDrain;

		drainPercent *= 100;
		holder.drainingView.setText(String.format(fragment.getString(R.string.text_format_draining), drainPercent));

		if (holder.progressBar != null) {
			// The bar uses the same raw units: its maximum is the total and its progress is the
			// app's CPU time truncated to int.
			holder.progressBar.setMax(fragment.totalDrain);
			holder.progressBar.setProgress((int) (AppInfoTable.getCpuTime(cursor)));
		}

		Animation animation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.list_slide_in);
		view.startAnimation(animation);

	}

	/**
	 * 
	 * アダプターに単位行ビュー情報のインフレーターを読み込む
	 * 
	 */
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {

		View view = inflater.inflate(R.layout.row_app_item, null);
		final AppViewHolder holder = new AppViewHolder(this);
		holder.nameView = (TextView) view.findViewById(R.id.tvAppName);
		holder.iconView = (ImageView) view.findViewById(R.id.ivAppIcon);
		holder.checkView = (ImageView) view.findViewById(R.id.ivSelected);
		holder.memoryView = (TextView) view.findViewById(R.id.tvMemory);
		holder.drainingView = (TextView) view.findViewById(R.id.tvDraining);
		holder.progressBar = (ProgressBar) view.findViewById(R.id.pbDraining);

		view.setTag(holder);

		return view;
	}

}

/*
 * Binds the battery screen's cursor rows to list items. newView inflates row_battery_item once per
 * row view and caches its icon, name and remaining-time views in a BatteryItemHolder stored as the
 * view's tag. bindView reuses that holder whenever a view is bound to a row. The info id read from
 * the cursor selects the icon, the title and the time estimate shown in each row. The adapter
 * starts with no cursor, so rows appear only once a cursor is swapped in.
 */
package tool.battery.batterydoctor.fragment;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tool.battery.batterydoctor.R;
import tool.battery.batterydoctor.database.BatteryInfoTable;
import tool.battery.batterydoctor.util.BatteryTimeEstimator;

/**
 * バッテリー画面のアダプタ
 */
public final class BatteryItemAdapter extends CursorAdapter {

	/**
	 * コンストラクタ
	 * @param fragment フラグメント
	 * @param context コンテキスト
	 */
	public BatteryItemAdapter(
		final BatteryFragment fragment, final Context context) {
		// There is no cursor yet; FLAG_REGISTER_CONTENT_OBSERVER makes the adapter register a
		// content observer on each cursor it is later given.
		super(context, null, FLAG_REGISTER_CONTENT_OBSERVER);
		batteryFragment = fragment;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 親フラグメント
	 */
	final BatteryFragment batteryFragment;

	/**
	 * レイアウトインフレータ
	 */
	private LayoutInflater inflater = null;

	@Override
	public final void bindView(final View view, final Context context,
		final Cursor cursor) {
		final BatteryItemHolder holder = (BatteryItemHolder) view.getTag();

		// アイコン表示
		holder.icon.setImageResource(BatteryFragment.getItemIconResource(
			BatteryInfoTable.getInfoId(cursor)));

		// 項目名
		holder.name.setText(BatteryFragment.getItemTitle(batteryFragment,
			BatteryInfoTable.getInfoId(cursor)));

		// 残りの時間
		BatteryTimeEstimator.showLaterTime(batteryFragment.getActivity(),
			BatteryInfoTable.getInfoId(cursor), holder.remainingTime);
	}

	@Override
	public final boolean isEnabled(final int position) {
		// Every position reports disabled, so no row can be selected or clicked.
		return false;
	}

	@Override
	public final View newView(final Context context, final Cursor cursor,
		final ViewGroup parent) {
		final View view = inflater.inflate(R.layout.row_battery_item, null);
		final BatteryItemHolder holder = new BatteryItemHolder(this);
		holder.icon = (ImageView) view.findViewById(R.id.ivBatteryItemIcon);
		holder.name = (TextView) view.findViewById(R.id.tvItemName);
		holder.remainingTime = (TextView) view.findViewById(R.id.tvRemingTime);
		view.setTag(holder);
		return view;
	}
}

/*
 * Renders the mode list rows from the mode table cursor. newView inflates row_mode_item and caches
 * four child views in a ModeRowHolder. bindView fills in the name, picks the check icon and text
 * colour, and chooses a description by mode type. It also tags the check and edit icons with the
 * row's mode id, type and cursor position, so their click listeners can act without holding the
 * cursor. Mode type 5 is the add-mode row and is drawn with an add icon instead of a selection
 * box.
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

import tool.battery.batterydoctor.R;
import tool.battery.batterydoctor.database.ModeTable;

/**
 * ListViewのアダプタ
 *
 */
public final class ModeListAdapter extends CursorAdapter {

	/**
	 * コンストラクタ
	 * @param fragment フラグメント
	 * @param context コンテキスト
	 */
	public ModeListAdapter(final ModeListFragment fragment,
			final FragmentActivity context) {
		// Starts without a cursor; ModeLoaderCallbacks supplies one later through swapCursor.
		super(context, null, FLAG_REGISTER_CONTENT_OBSERVER);
		modeFragment = fragment;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 親フラグメント
	 */
	final ModeListFragment modeFragment;

	private LayoutInflater inflater = null;

	@Override
	public final void bindView(final View view, final Context context,
			final Cursor cursor) {
		final ModeRowHolder holder = (ModeRowHolder) view.getTag();

		// モード名
		holder.name.setText(ModeTable.getModeName(cursor));

		// チェックアイコン
		if (ModeTable.getModeType(cursor) == 5) {
			holder.checkIcon.setImageResource(R.drawable.btn_addmode);
			holder.name.setTextColor(modeFragment.getResources()
					.getColor(R.color.text_color_white));
		} else {
			// Other rows show a selected or unselected box, and only a selected mode's name turns
			// blue.
			final boolean selected = ModeTable.isSelected(cursor);
			if (selected) {
				holder.checkIcon.setImageResource(R.drawable.mode_selected_box);
				// 選択時色違い
				holder.name.setTextColor(modeFragment.getResources()
						.getColor(R.color.text_color_blue));
			} else {
				holder.checkIcon.setImageResource(R.drawable.mode_unselected_box);
				holder.name.setTextColor(modeFragment.getResources()
						.getColor(R.color.text_color_white));
			}
		}

		// 説明文
		int modeType = ModeTable.getModeType(cursor);
		// Types 0, 1, 2, 3 and 5 each map to their own sub text. Any other type, including the 4
		// that createCustomMode assigns, falls through to the new-mode text.
		if (modeType == 0) {
			holder.description
					.setText(modeFragment.getString(R.string.text_mode_my_mode_sub_text));
		} else if (modeType == 1) {
			holder.description
					.setText(modeFragment.getString(R.string.text_mode_normal_sub_text));
		} else if (modeType == 2) {
			holder.description
					.setText(modeFragment.getString(R.string.text_mode_save_sub_text));
		} else if (modeType == 3) {
			holder.description
					.setText(modeFragment.getString(R.string.text_mode_super_save_sub_text));
		} else if (modeType == 5) {
			holder.description
					.setText(modeFragment.getString(R.string.text_mode_add_sub_text));
		} else {
			holder.description
					.setText(modeFragment.getString(R.string.text_mode_new_mode_name_sub_text));
		}
		// チェック
		holder.checkIcon.setTag(R.id.tag_mode_id, ModeTable.getId(cursor));
		// ModeIconClickListener reads both the id and the type back, so they are rewritten on
		// every bind of a recycled view.
		holder.checkIcon.setTag(R.id.tag_mode_type, ModeTable.getModeType(cursor));
		holder.checkIcon.setOnClickListener(new ModeIconClickListener(this));
		// 編集ボタン
		holder.editIcon.setTag(R.id.tag_mode_id, ModeTable.getId(cursor));
		// The cursor position lets ModeRowClickListener fetch the same row again from the adapter
		// when the edit icon is tapped.
		holder.editIcon.setTag(R.id.tag_position, cursor.getPosition());
		holder.editIcon.setOnClickListener(new ModeRowClickListener(this));
	}

	@Override
	public final View newView(final Context context, final Cursor cursor,
			final ViewGroup parent) {
		final View view = inflater.inflate(R.layout.row_mode_item, null);
		final ModeRowHolder holder = new ModeRowHolder(this);
		holder.name = (TextView) view.findViewById(R.id.tvModeName);
		holder.description = (TextView) view.findViewById(R.id.tvModeDescription);
		holder.checkIcon = (ImageView) view.findViewById(R.id.ivCheck);
		holder.editIcon = (ImageView) view.findViewById(R.id.ivEdit);
		view.setTag(holder);
		return view;
	}
}

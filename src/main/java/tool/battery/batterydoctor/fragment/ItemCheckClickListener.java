/*
 * Handles taps on a row's check box: reads the position and name view that bindView stored as
 * tags, flips the shared selected flag, and sets the box image and name colour to blue when
 * checked or white when cleared.
 */
package tool.battery.batterydoctor.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tool.battery.batterydoctor.R;

/**
 * アプリポジションクリック時にチェックボックスの状態が変更されるサイト
 * 各 check ボックスを 「true」「false」として記憶されている
 */
final class ItemCheckClickListener implements View.OnClickListener {

    final AppListAdapter adapter;

    ItemCheckClickListener(AppListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    // アプリポジション クリック時の処理
    public final void onClick(View view) {
        // The position tag is the cursor position at bind time, the same index
        // AppItemClickListener and the stop and uninstall actions use.
        int position = ((Integer) view.getTag(R.id.tag_position)).intValue();
        TextView textView = (TextView) view.getTag(R.id.tag_textview);
        this.adapter.fragment.selected[position] = !this.adapter.fragment.selected[position];

        // click時の画像設定
        if (this.adapter.fragment.selected[position]) {
            ((ImageView) view).setImageResource(R.drawable.mode_selected_box);
            textView.setTextColor(adapter.fragment.getResources().getColor(R.color.text_color_blue));
        } else {
            ((ImageView) view).setImageResource(R.drawable.mode_unselected_box);
            textView.setTextColor(adapter.fragment.getResources().getColor(R.color.text_color_white));
        }
    }
}

/*
 * Shows three sort choices for the app list and keeps the chosen one in the "preBattery"
 * preferences under "per_key_setting_app_sort". onCreateView reads the stored mode (0 by default)
 * and passes it to updateSortMode. That method greys every row, highlights the chosen one and
 * writes the mode back at once. Each tap is therefore persisted immediately, and the save button
 * only closes the activity. Taps on the three rows map to modes 0, 1 and 2.
 */
package tool.battery.batterydoctor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jp.panda.ilibrary.utils.PreferenceHelper;

import tool.battery.batterydoctor.R;

public final class AppSortFragment extends Fragment implements View.OnClickListener {

	/**
	 * The current mode. Values 0, 1 and 2 each select a row; any other value leaves all rows grey
	 * but is still stored.
	 */
	private int sortMode = 0;
	private PreferenceHelper preferences = null;

	private TextView drainLabel = null;
	private TextView nameLabel = null;
	private TextView sizeLabel = null;


	public static AppSortFragment newInstance() {
		return (new AppSortFragment());
	}


	@Override
	public final View onCreateView(final LayoutInflater inflater,
	                               final ViewGroup container, final Bundle savedInstanceState) {

		// inflate
		final View rootView = inflater.inflate(R.layout.fragment_apps_sort, container, false);

		// Must be created before updateSortMode runs, since that method writes through it.
		preferences = new PreferenceHelper(getActivity(), "preBattery");

		// set listeners
		rootView.findViewById(R.id.tvSave).setOnClickListener(this);

		rootView.findViewById(R.id.llAuto).setOnClickListener(this);
		rootView.findViewById(R.id.ll10Persent).setOnClickListener(this);
		rootView.findViewById(R.id.ll20Persent).setOnClickListener(this);

		// titles
		drainLabel = (TextView)rootView.findViewById(R.id.tvAuto);
		nameLabel = (TextView)rootView.findViewById(R.id.tv10Persent);
		sizeLabel = (TextView)rootView.findViewById(R.id.tv20Persent);

		// icons
		drainIcon = (ImageView)rootView.findViewById(R.id.ivAuto);
		nameIcon = (ImageView)rootView.findViewById(R.id.iv10Persent);
		sizeIcon = (ImageView)rootView.findViewById(R.id.iv20Persent);

		// update the mode
		sortMode = preferences.getInt("per_key_setting_app_sort", 0);
		updateSortMode(sortMode);

		return (rootView);
	}


	private ImageView drainIcon = null;
	private ImageView nameIcon = null;
	private ImageView sizeIcon = null;


	/**
	 * Resets all three rows to grey and unselected, then highlights the row for mode. The reset
	 * must come first so that only one row ends up selected. Requires the views bound in
	 * onCreateView.
	 */
	private void updateSortMode(final int mode) {


		drainLabel.setTextColor(getResources().getColor(R.color.text_color_gray));
		nameLabel.setTextColor(getResources().getColor(R.color.text_color_gray));
		sizeLabel.setTextColor(getResources().getColor(R.color.text_color_gray));

		drainIcon.setImageResource(R.drawable.mode_unselected_box);
		nameIcon.setImageResource(R.drawable.mode_unselected_box);
		sizeIcon.setImageResource(R.drawable.mode_unselected_box);

		// set next sort mode
		sortMode = mode;

		if(sortMode == 0) {

			drainLabel.setTextColor(getResources().getColor(R.color.text_color_blue));
			drainIcon.setImageResource(R.drawable.mode_selected_box);

		} else if(sortMode == 1) {

			nameLabel.setTextColor(getResources().getColor(R.color.text_color_blue));
			nameIcon.setImageResource(R.drawable.mode_selected_box);

		} else if(sortMode == 2) {

			sizeLabel.setTextColor(getResources().getColor(R.color.text_color_blue));
			sizeIcon.setImageResource(R.drawable.mode_selected_box);
		}

		// save the sort mode
		preferences.putInt("per_key_setting_app_sort", sortMode);
	}


	@Override
	public final void onClick(final View view) {
		// The row ids map to modes: llAuto to 0, ll10Persent to 1 and ll20Persent to 2.
		switch(view.getId()) {

			case R.id.ll20Persent:updateSortMode(2);break;
			case R.id.ll10Persent:updateSortMode(1);break;
			case R.id.llAuto:updateSortMode(0);break;

			case R.id.tvCancel:

				// finish this activity
				getActivity().finish();break;

			// updateSortMode has already stored the mode, so saving only needs to finish the
			// activity.
			case R.id.tvSave:

				// finish this activity
				getActivity().finish();break;

			default:break;
		}
	}

}

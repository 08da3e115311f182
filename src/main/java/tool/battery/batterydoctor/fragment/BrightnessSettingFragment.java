/*
 * Lets the user pick a screen brightness from auto plus five fixed steps and returns the pick to
 * the host activity. newInstance stores the current brightness in a static field. onCreateView
 * binds six labelled rows and calls highlightSelection, and each row tap calls it again with a raw
 * brightness value. highlightSelection turns the value into a grade through
 * BatteryUtil.getBrightnessGrade and highlights one row. Save puts the raw value into the result
 * intent with RESULT_OK; cancel finishes without setting a result.
 */
package tool.battery.batterydoctor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tool.battery.batterydoctor.R;
import tool.battery.batterydoctor.util.BatteryUtil;

public final class BrightnessSettingFragment extends Fragment
			   implements View.OnClickListener {

	// members
	private static int selectedBrightness = 0;

	// titles
	private TextView autoLabel = null;
	private TextView percent10Label = null;
	private TextView percent20Label = null;
	private TextView percent50Label = null;
	private TextView percent80Label = null;
	private TextView percent100Label = null;

	// icons
	private ImageView autoIcon = null;
	private ImageView percent10Icon = null;
	private ImageView percent20Icon = null;
	private ImageView percent50Icon = null;
	private ImageView percent80Icon = null;
	private ImageView percent100Icon = null;


	public BrightnessSettingFragment() {
	}


	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	/**
	 * The bundle passed to setArguments stays empty. The brightness travels only through the
	 * static field, so a fragment rebuilt by the system shows whatever value was stored last.
	 */
	public static BrightnessSettingFragment newInstance(final int brightness) {


		final BrightnessSettingFragment fragment = new BrightnessSettingFragment();
		final Bundle args = new Bundle();

		selectedBrightness = brightness;

		fragment.setArguments(args);

		return (fragment);
	}


	@Override
	public final View onCreateView(final LayoutInflater inflater,
	                               final ViewGroup container, final Bundle savedInstanceState) {

		// inflate
		final View rootView = inflater.inflate(R.layout.fragment_brightness_setting, container, false);

		// set listeners
		rootView.findViewById(R.id.tvCancel).setOnClickListener(this);
		rootView.findViewById(R.id.tvSave).setOnClickListener(this);

		rootView.findViewById(R.id.llAuto).setOnClickListener(this);
		rootView.findViewById(R.id.ll10Persent).setOnClickListener(this);
		rootView.findViewById(R.id.ll20Persent).setOnClickListener(this);
		rootView.findViewById(R.id.ll50Persent).setOnClickListener(this);
		rootView.findViewById(R.id.ll80Persent).setOnClickListener(this);
		rootView.findViewById(R.id.ll100Persent).setOnClickListener(this);

		// titles
		autoLabel = ((TextView)rootView.findViewById(R.id.tvAuto));
		autoLabel.setText(getString(R.string.text_auto));

		percent10Label = ((TextView)rootView.findViewById(R.id.tv10Persent));
		// The format string receives the integer step for each row label, here 10.
		percent10Label.setText(String.format(getString(R.string.text_format_persent), 10));

		percent20Label = ((TextView)rootView.findViewById(R.id.tv20Persent));
		percent20Label.setText(String.format(getString(R.string.text_format_persent), 20));

		percent50Label = ((TextView)rootView.findViewById(R.id.tv50Persent));
		percent50Label.setText(String.format(getString(R.string.text_format_persent), 50));

		percent80Label = ((TextView)rootView.findViewById(R.id.tv80Persent));
		percent80Label.setText(String.format(getString(R.string.text_format_persent), 80));

		percent100Label = ((TextView)rootView.findViewById(R.id.tv100Persent));
		percent100Label.setText(String.format(getString(R.string.text_format_persent), 100));

		// icons
		autoIcon        = (ImageView)rootView.findViewById(R.id.ivAuto);
		percent10Icon   = (ImageView)rootView.findViewById(R.id.iv10Persent);
		percent20Icon   = (ImageView)rootView.findViewById(R.id.iv20Persent);
		percent50Icon   = (ImageView)rootView.findViewById(R.id.iv50Persent);
		percent80Icon   = (ImageView)rootView.findViewById(R.id.iv80Persent);
		percent100Icon  = (ImageView)rootView.findViewById(R.id.iv100Persent);

		percent100Icon.setImageResource(R.drawable.mode_unselected_box);

		// set selected mode
		highlightSelection(selectedBrightness);

		return (rootView);
	}


	/**
	 * Greys all six rows first, so that exactly one row is highlighted after the grade check
	 * below.
	 */
	private void highlightSelection(final int brightness) {

		autoLabel.setTextColor(getResources().getColor(R.color.text_color_gray));
		percent10Label.setTextColor(getResources().getColor(R.color.text_color_gray));
		percent20Label.setTextColor(getResources().getColor(R.color.text_color_gray));
		percent50Label.setTextColor(getResources().getColor(R.color.text_color_gray));
		percent80Label.setTextColor(getResources().getColor(R.color.text_color_gray));
		percent100Label.setTextColor(getResources().getColor(R.color.text_color_gray));

		autoIcon.setImageResource(R.drawable.mode_unselected_box);
		percent10Icon.setImageResource(R.drawable.mode_unselected_box);
		percent20Icon.setImageResource(R.drawable.mode_unselected_box);
		percent50Icon.setImageResource(R.drawable.mode_unselected_box);
		percent80Icon.setImageResource(R.drawable.mode_unselected_box);
		percent100Icon.setImageResource(R.drawable.mode_unselected_box);

		selectedBrightness = brightness;

		// 9999 marks auto brightness, other values range 0-255
		int level = BatteryUtil.getBrightnessGrade(selectedBrightness == 9999,
				selectedBrightness * 100 / 0xff);

		// The percent uses integer division: 127 gives 12700 / 255 = 49, 204 gives 80 and 255
		// gives 100. Grade 5 selects auto, grades 0 to 3 select the 10, 20, 50 and 80 rows, and
		// any other grade falls to the 100 row.
		if(level == 5) {

			autoLabel.setTextColor(getResources().getColor(R.color.text_color_blue));
			autoIcon.setImageResource(R.drawable.mode_selected_box);

		} else if(level == 0) {

			percent10Label.setTextColor(getResources().getColor(R.color.text_color_blue));
			percent10Icon.setImageResource(R.drawable.mode_selected_box);

		} else if(level == 1) {

			percent20Label.setTextColor(getResources().getColor(R.color.text_color_blue));
			percent20Icon.setImageResource(R.drawable.mode_selected_box);

		} else if(level == 2) {

			percent50Label.setTextColor(getResources().getColor(R.color.text_color_blue));
			percent50Icon.setImageResource(R.drawable.mode_selected_box);

		} else if(level == 3) {

			percent80Label.setTextColor(getResources().getColor(R.color.text_color_blue));
			percent80Icon.setImageResource(R.drawable.mode_selected_box);

		} else {

			percent100Label.setTextColor(getResources().getColor(R.color.text_color_blue));
			percent100Icon.setImageResource(R.drawable.mode_selected_box);
		}
	}


	@Override
	public final void onClick(final View view) {

		// Each row passes a level from 0 to 255 (25, 51, 127, 204 or 255), or 9999 for auto. For
		// example, 51 becomes 5100 / 255 = 20 percent in highlightSelection.
		switch(view.getId()) {

			case R.id.llAuto:     highlightSelection(9999);break;
			case R.id.ll10Persent:highlightSelection(25);break;
			case R.id.ll20Persent:highlightSelection(51);break;
			case R.id.ll50Persent:highlightSelection(127);break;
			case R.id.ll80Persent:highlightSelection(204);break;
			case R.id.ll100Persent:highlightSelection(255);break;

			// Finishing without setResult leaves the caller with the activity's default cancelled
			// result.
			case R.id.tvCancel:
				// finish this activity
				getActivity().finish();break;

			case R.id.tvSave:

				final Intent resultIntent = new Intent();
				// The extra holds the raw value (0 to 255, or 9999), not a percentage.
				resultIntent.putExtra("intent_extra_brightness_persent", selectedBrightness);

				// The result is set before finish so that the caller receives this intent.
				getActivity().setResult(Activity.RESULT_OK, resultIntent);

				// finish this activity
				getActivity().finish();break;

			default:break;
		}
	}

}

/*
 * Lets the user choose a screen timeout from six presets and returns it in milliseconds to the
 * host activity. newInstance stores the current timeout in a static field. onCreateView copies it
 * into timeoutMillis, binds the labels and icons, and highlights the matching row. Row taps update
 * timeoutMillis through highlightSelection, which maps the value to a row by ranges of seconds.
 * Save returns timeoutMillis as an int extra with RESULT_OK.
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

public final class ScreenTimeoutFragment extends Fragment implements View.OnClickListener {

	/**
	 * Static, so it is set by newInstance and shared by all instances. It is read only when a view
	 * is created.
	 */
	private static long selectedTimeout = 0;
	/**
	 * The per-instance pick in milliseconds. Save returns this value, not the static field.
	 */
	private long timeoutMillis = 0;

	private TextView label15sec = null;
	private TextView label30sec = null;
	private TextView label1min = null;
	private TextView label2min = null;
	private TextView label10min = null;
	private TextView label30min = null;

	private ImageView check15secIcon = null;
	private ImageView check30secIcon = null;
	private ImageView check1minIcon = null;
	private ImageView check2minIcon = null;
	private ImageView check10minIcon = null;
	private ImageView check30minIcon = null;


	public static ScreenTimeoutFragment newInstance(final long timeout) {

		final ScreenTimeoutFragment fragment = new ScreenTimeoutFragment();
		final Bundle args = new Bundle();

		// The arguments bundle stays empty, so the timeout reaches onCreateView only through the
		// static field.
		selectedTimeout = timeout;
		fragment.setArguments(args);

		return (fragment);
	}


	@Override
	public final View onCreateView(final LayoutInflater inflater,
	                               final ViewGroup container, final Bundle savedInstanceState) {

		final View rootView = inflater.inflate(R.layout.fragment_screen_timeout, container, false);
		// Seeds the pending value, so saving without any tap returns the timeout passed to
		// newInstance.
		timeoutMillis = selectedTimeout;

		rootView.findViewById(R.id.tvCancel).setOnClickListener(this);
		rootView.findViewById(R.id.tvSave).setOnClickListener(this);

		rootView.findViewById(R.id.ll15SecCheck).setOnClickListener(this);
		rootView.findViewById(R.id.ll30SecCheck).setOnClickListener(this);
		rootView.findViewById(R.id.ll1minCheck).setOnClickListener(this);
		rootView.findViewById(R.id.ll2minCheck).setOnClickListener(this);
		rootView.findViewById(R.id.ll10minCheck).setOnClickListener(this);
		rootView.findViewById(R.id.ll30minCheck).setOnClickListener(this);

		// titles
		label15sec = (TextView)rootView.findViewById(R.id.tv15sec);
		// Each label is the number followed by the localized unit text with no space between them,
		// here 15 and the seconds string.
		label15sec.setText(String.format("%d%s", 15, getString(R.string.text_sec)));

		label30sec = (TextView)rootView.findViewById(R.id.tv30sec);
		label30sec.setText(String.format("%d%s", 30, getString(R.string.text_sec)));

		label1min = (TextView)rootView.findViewById(R.id.tv1min);
		label1min.setText(String.format("%d%s", 1, getString(R.string.text_min)));

		label2min = (TextView)rootView.findViewById(R.id.tv2min);
		label2min.setText(String.format("%d%s", 2, getString(R.string.text_min)));

		label10min = (TextView)rootView.findViewById(R.id.tv10min);
		label10min.setText(String.format("%d%s", 10, getString(R.string.text_min)));

		label30min = (TextView)rootView.findViewById(R.id.tv30min);
		label30min.setText(String.format("%d%s", 30, getString(R.string.text_min)));

		// icons
		check15secIcon = (ImageView)rootView.findViewById(R.id.iv15SecCheck);
		check30secIcon = (ImageView)rootView.findViewById(R.id.iv30SecCheck);
		check1minIcon = (ImageView)rootView.findViewById(R.id.iv1minCheck);
		check2minIcon = (ImageView)rootView.findViewById(R.id.iv2minCheck);
		check10minIcon = (ImageView)rootView.findViewById(R.id.iv10minCheck);
		check30minIcon = (ImageView)rootView.findViewById(R.id.iv30minCheck);

		highlightSelection(selectedTimeout);

		return (rootView);
	}


	/**
	 * Clears all six rows before highlighting one, so at most one row stays selected.
	 */
	private void highlightSelection(final long timeout) {

		label15sec.setTextColor(getResources().getColor(R.color.text_color_gray));
		label30sec.setTextColor(getResources().getColor(R.color.text_color_gray));
		label1min.setTextColor(getResources().getColor(R.color.text_color_gray));
		label2min.setTextColor(getResources().getColor(R.color.text_color_gray));
		label10min.setTextColor(getResources().getColor(R.color.text_color_gray));
		label30min.setTextColor(getResources().getColor(R.color.text_color_gray));

		check15secIcon.setImageResource(R.drawable.mode_unselected_box);
		check30secIcon.setImageResource(R.drawable.mode_unselected_box);
		check1minIcon.setImageResource(R.drawable.mode_unselected_box);
		check2minIcon.setImageResource(R.drawable.mode_unselected_box);
		check10minIcon.setImageResource(R.drawable.mode_unselected_box);
		check30minIcon.setImageResource(R.drawable.mode_unselected_box);

		timeoutMillis = timeout;

		// The cast to int applies before the division, and integer division drops the remainder:
		// 59999 ms becomes 59 s.
		int timeoutSec = (int)timeoutMillis / 1000;

		// The ranges cover every value from 0 upwards around the presets. For example, 60000 ms
		// gives 60 s, which lies in 46 to 85, so the 1 min row is selected. A negative value
		// matches no range and leaves all rows grey.
		if(timeoutSec >= 0 && timeoutSec <= 15) {

			label15sec.setTextColor(getResources().getColor(R.color.text_color_blue));
			check15secIcon.setImageResource(R.drawable.mode_selected_box);

		} else if(16 <= timeoutSec && timeoutSec <= 45) {

			label30sec.setTextColor(getResources().getColor(R.color.text_color_blue));
			check30secIcon.setImageResource(R.drawable.mode_selected_box);

		} else if(46 <= timeoutSec && timeoutSec <= 85) {

			label1min.setTextColor(getResources().getColor(R.color.text_color_blue));
			check1minIcon.setImageResource(R.drawable.mode_selected_box);

		} else if(86 <= timeoutSec && timeoutSec <= 350) {

			label2min.setTextColor(getResources().getColor(R.color.text_color_blue));
			check2minIcon.setImageResource(R.drawable.mode_selected_box);

		} else if(351 <= timeoutSec && timeoutSec <= 1799) {

			label10min.setTextColor(getResources().getColor(R.color.text_color_blue));
			check10minIcon.setImageResource(R.drawable.mode_selected_box);

		} else if(1800 <= timeoutSec) {

			label30min.setTextColor(getResources().getColor(R.color.text_color_blue));
			check30minIcon.setImageResource(R.drawable.mode_selected_box);
		}
	}


	@Override
	public final void onClick(final View view) {

		// Each row passes its preset in milliseconds, and each preset falls inside that row's own
		// range in highlightSelection.
		switch(view.getId()) {

			case R.id.ll15SecCheck:highlightSelection(15000);break;
			case R.id.ll30SecCheck:highlightSelection(30000);break;
			case R.id.ll1minCheck:highlightSelection(60000);break;
			case R.id.ll2minCheck:highlightSelection(120000);break;
			case R.id.ll10minCheck:highlightSelection(600000);break;
			case R.id.ll30minCheck:highlightSelection(1800000);break;

			case R.id.tvCancel:

				// finish this activity
				getActivity().finish();break;

			case R.id.tvSave:

				final Intent resultIntent = new Intent();
				// Stored as an int extra; the largest preset, 1800000, fits in an int.
				resultIntent.putExtra("intent_extra_screen_time_out_mill", (int)timeoutMillis);

				getActivity().setResult(Activity.RESULT_OK, resultIntent);

				// finish this activity
				getActivity().finish();break;

			default:break;
		}
	}

}

/*
 * Each click calls dismiss() on the SavingsDialogFragment passed to the constructor and does
 * nothing else.
 */
package tool.battery.batterydoctor.fragment;

import android.view.View;

/**
 * Closes the dialog without changing anything.
 */
final class DismissClickListener implements View.OnClickListener {
	final SavingsDialogFragment dialog ;
    DismissClickListener(SavingsDialogFragment savingsDialogFragment) {
    	dialog = savingsDialogFragment;
	}

	@Override
    public void onClick(View v) {
    	dialog.dismiss();
    }
}

/*
 * Runs when the user confirms a delete prompt. It removes the mode row whose id ModeEditActivity
 * holds in modeId, using the content resolver, and then closes the editor.
 */
package tool.battery.batterydoctor.activity;

import tool.battery.batterydoctor.database.ModeTable;
import tool.battery.batterydoctor.dialog.ConfirmListener;

final class ModeDeleteCallback implements ConfirmListener {
	final ModeEditActivity activity;
	
	ModeDeleteCallback(ModeEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onConfirm() {
		this.activity.getContentResolver().delete(ModeTable.getUriForId(activity.modeId), null, null);
		// Finishing after the delete keeps the editor from showing a row that no longer exists.
		this.activity.finish();
	}
}

/*
 * Cancels the dialog on click; nothing in the profile is changed.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;

class CancelResetDialogListener implements DialogInterface.OnClickListener {

	final ProfileActivity activity;

	CancelResetDialogListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// Cancel also notifies any OnCancelListener, which dismiss would not.
		dialog.cancel();
	}

}

/*
 * Dialog button handler that cancels the dialog it belongs to; the activity reference is kept but
 * never read.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {

	final ProfileActivity activity;

	CloseDialogListener(ProfileActivity profileActivity) {
		this.activity = profileActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}

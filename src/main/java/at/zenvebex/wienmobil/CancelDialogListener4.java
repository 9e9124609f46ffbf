/*
 * Dialog button handler that only cancels its dialog; the stored profile activity is not used.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;

class CancelDialogListener4 implements DialogInterface.OnClickListener {

	final ProfileActivity activity;

	CancelDialogListener4(ProfileActivity profileActivity) {
		this.activity = profileActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}

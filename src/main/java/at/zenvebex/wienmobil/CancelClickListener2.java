/*
 * Cancels the dialog it is attached to on click, leaving the profile untouched.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;

class CancelClickListener2 implements DialogInterface.OnClickListener {

	final ProfileActivity activity;

	CancelClickListener2(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// Cancel runs the dialog's OnCancelListener, if any, before dismissing.
		dialog.cancel();
	}

}

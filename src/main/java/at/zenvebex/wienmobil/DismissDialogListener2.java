/*
 * Dismisses the dialog on click without touching the profile; dismiss does not fire an
 * OnCancelListener.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {

	final ProfileActivity activity;

	DismissDialogListener2(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}

}

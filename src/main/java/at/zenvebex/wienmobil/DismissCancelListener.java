/*
 * Dialog button handler that cancels its dialog and does nothing else; the activity field is
 * unused by the click.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;

class DismissCancelListener implements DialogInterface.OnClickListener {

	final ProfileActivity activity;

	DismissCancelListener(ProfileActivity profileActivity) {
		this.activity = profileActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}

/*
 * Stores the dialog's edited text in the profile's phone field on click, then refreshes the views
 * and flags the profile changed.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;
import android.widget.EditText;

class TextInputDialogListener implements DialogInterface.OnClickListener {

	final ProfileActivity activity;
	final EditText text;

	TextInputDialogListener(ProfileActivity activity, EditText text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// An empty field stores an empty string rather than leaving the old value.
		this.activity.profile.setPhone(this.text.getText().toString());
		this.activity.refreshProfileViews();
		this.activity.profileChanged = true;
		dialog.dismiss();
	}

}

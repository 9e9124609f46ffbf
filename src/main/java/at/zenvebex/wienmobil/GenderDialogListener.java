/*
 * Applies the gender chosen with two radio buttons to the profile on click, then refreshes the
 * views, flags the profile changed and dismisses the dialog.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;
import android.widget.RadioButton;

import at.zenvebex.wienmobil.database.Gender;

class GenderDialogListener implements DialogInterface.OnClickListener {

	final ProfileActivity activity;
	final RadioButton maleButton;
	final RadioButton femaleButton;

	GenderDialogListener(ProfileActivity activity, RadioButton maleButton, RadioButton femaleButton) {
		this.activity = activity;
		this.maleButton = maleButton;
		this.femaleButton = femaleButton;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// Male wins if both are checked; with neither checked the gender stays, yet the profile is
		// still flagged changed.
		if (this.maleButton.isChecked()) {
			this.activity.profile.setGender(Gender.MALE);
		} else if (this.femaleButton.isChecked()) {
			this.activity.profile.setGender(Gender.FEMALE);
		}
		this.activity.refreshProfileViews();
		this.activity.profileChanged = true;
		dialog.dismiss();
	}

}

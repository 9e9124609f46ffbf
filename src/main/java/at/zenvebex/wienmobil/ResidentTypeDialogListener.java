package at.zenvebex.wienmobil;

import android.content.DialogInterface;
import android.widget.RadioButton;

import at.zenvebex.wienmobil.database.UserType;

/**
 * Applies the resident or visitor choice from two radio buttons to the profile on click, then
 * refreshes the views, flags the profile changed and dismisses the dialog.
 */
class ResidentTypeDialogListener implements DialogInterface.OnClickListener {

	final ProfileActivity activity;
	final RadioButton residentButton;
	final RadioButton visitorButton;

	ResidentTypeDialogListener(ProfileActivity activity, RadioButton residentButton, RadioButton visitorButton) {
		this.activity = activity;
		this.residentButton = residentButton;
		this.visitorButton = visitorButton;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// Resident wins if both are checked; with neither checked the user type stays, yet the
		// profile is still flagged changed.
		if (this.residentButton.isChecked()) {
			this.activity.profile.setUserType(UserType.RESIDENT);
		} else if (this.visitorButton.isChecked()) {
			this.activity.profile.setUserType(UserType.VISITOR);
		}
		this.activity.refreshProfileViews();
		this.activity.profileChanged = true;
		dialog.dismiss();
	}

}

/*
 * Confirms the travel mode dialog by saving the mode of the checked radio button to the profile,
 * then redraws the profile views, marks the profile changed and dismisses the dialog.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;
import android.widget.RadioButton;

import at.zenvebex.wienmobil.database.TravelMode;

class TravelModeDialogListener implements DialogInterface.OnClickListener {

	final ProfileActivity activity;
	final RadioButton walkingButton;
	final RadioButton drivingButton;
	final RadioButton transitButton;
	final RadioButton bicycleButton;

	TravelModeDialogListener(ProfileActivity profileActivity, RadioButton walkingButton,
			RadioButton drivingButton, RadioButton transitButton, RadioButton bicycleButton) {
		this.activity = profileActivity;
		this.walkingButton = walkingButton;
		this.drivingButton = drivingButton;
		this.transitButton = transitButton;
		this.bicycleButton = bicycleButton;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// The buttons are tested in the order walking, driving, transit, bicycling, and the first
		// checked one wins; with none checked the stored mode stays as it was, but the profile is
		// still marked changed.
		if (walkingButton.isChecked())
			activity.profile.setTransportMode(TravelMode.walking);
		else if (drivingButton.isChecked())
			activity.profile.setTransportMode(TravelMode.driving);
		else if (transitButton.isChecked())
			activity.profile.setTransportMode(TravelMode.transit);
		else if (bicycleButton.isChecked())
			activity.profile.setTransportMode(TravelMode.bicycling);

		activity.refreshProfileViews();
		activity.profileChanged = true;

		dialog.dismiss();
	}
}

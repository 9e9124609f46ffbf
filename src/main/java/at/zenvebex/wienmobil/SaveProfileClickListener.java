package at.zenvebex.wienmobil;

import android.content.DialogInterface;

/**
 * Implements the settings listener of the home address dialog
 * 
 */
class SaveProfileClickListener implements DialogInterface.OnClickListener {

	final ProfileActivity activity;

	SaveProfileClickListener(ProfileActivity profileActivity) {
		this.activity = profileActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		if (activity.homeAddress != null && activity.homeLatLng != null) {

			activity.profile.setHomeAddress(activity.homeAddress);
			activity.profile.setHomeLatitude(activity.homeLatLng.latitude);
			activity.profile.setHomeLongitude(activity.homeLatLng.longitude);
			// The district may still be null here, for example when geocoding a stop found no
			// address.
			activity.profile.setHomeDistrict(activity.homeDistrict);
			activity.profile.setHomeLocationId(activity.homeLocationId);

		} else {

			activity.profile.setHomeAddress(null);
			activity.profile.setHomeDistrict(null);
			activity.profile.setHomeLatitude(0.0);
			activity.profile.setHomeLongitude(0.0);
			activity.profile.setHomeLocationId(0L);

		}

		// Set on both branches, so clearing the home also counts as a change.
		activity.profileChanged = true;
		activity.refreshProfileViews();

		dialog.dismiss();

	}

}

/*
 * Confirms the home address dialog. When both address and position are set, they are written to
 * the profile, with the district in accessToken and the location id in updatedAt; otherwise those
 * profile fields are cleared to null, 0.0 and 0. Either way the profile is marked changed, its
 * views are redrawn and the dialog is dismissed.
 */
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

			activity.profile.setProviderId(activity.homeAddress);
			activity.profile.setLatitude(activity.homeLatLng.latitude);
			activity.profile.setLongitude(activity.homeLatLng.longitude);
			activity.profile.setAccessToken(activity.homeDistrict);
			activity.profile.setUpdatedAt(activity.homeLocationId);

		} else {

			activity.profile.setProviderId(null);
			activity.profile.setAccessToken(null);
			activity.profile.setLatitude(0.0);
			activity.profile.setLongitude(0.0);
			activity.profile.setUpdatedAt(0L);

		}

		activity.profileChanged = true;
		activity.refreshProfileViews();

		dialog.dismiss();

	}

}

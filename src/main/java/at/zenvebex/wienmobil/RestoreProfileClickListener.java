/*
 * Dialog handler that reloads the home fields from the saved profile and then cancels the dialog.
 * The address is kept in providerId, the district in accessToken and the location id in updatedAt,
 * the same fields SaveProfileClickListener writes. When no providerId is saved, the home fields
 * keep their current values.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;

import com.google.android.gms.maps.model.LatLng;

/**
 * Implements the restore listener of the home address dialog
 * 
 */
class RestoreProfileClickListener implements DialogInterface.OnClickListener {

	final ProfileActivity activity;

	RestoreProfileClickListener(ProfileActivity profileActivity) {
		this.activity = profileActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		if (activity.profile.getProviderId() != null) {
			activity.homeAddress = activity.profile.getProviderId();
			activity.homeLatLng = new LatLng(activity.profile.getLatitude(), activity.profile
					.getLongitude());
			activity.homeDistrict = activity.profile.getAccessToken();
			activity.homeLocationId = activity.profile
					.getUpdatedAt();
		}

		dialog.cancel();

	}

}

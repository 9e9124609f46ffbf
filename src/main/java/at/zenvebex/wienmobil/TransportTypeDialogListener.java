/*
 * Writes the chosen transport types from the activity's selected set into four profile flags, then
 * redraws the profile, marks it changed and dismisses the dialog.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;

import at.zenvebex.wienmobil.database.TransportType;

/**
 * Implements the settings listener of the transport type dialog
 * 
 */
class TransportTypeDialogListener implements DialogInterface.OnClickListener {

	final ProfileActivity activity;

	TransportTypeDialogListener(ProfileActivity profileActivity) {
		this.activity = profileActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// The pairing is BUS to setShowStops, SUBWAY to setShowLines, TRAIN to setShowFavorites
		// and TRAM to setShowTraffic; a type missing from the set turns its flag off.
		activity.profile.setShowStops(activity.selectedTransitModes
				.contains(TransportType.BUS));
		activity.profile.setShowLines(activity.selectedTransitModes
				.contains(TransportType.SUBWAY));
		activity.profile.setShowFavorites(activity.selectedTransitModes
				.contains(TransportType.TRAIN));
		activity.profile.setShowTraffic(activity.selectedTransitModes
				.contains(TransportType.TRAM));

		activity.refreshProfileViews();

		activity.profileChanged = true;

		dialog.dismiss();

	}

}

/*
 * When the current location has both a name and a position, it becomes the route destination, its
 * map marker is redrawn and a route search starts at once. Otherwise a dialog says no home address
 * is set and offers to open the profile screen.
 */
package at.zenvebex.wienmobil;

import android.app.AlertDialog;
import android.view.View;

import at.zenvebex.wienmobil.adapter.StopAutoCompleteAdapter;

import com.google.android.gms.maps.model.Marker;

import java.util.Set;

/**
 * Searches a route to the saved home address, or asks the user to set one
 */
class HomeAddressClickListener implements View.OnClickListener {

	final RouteSearchActivity activity;

	HomeAddressClickListener(RouteSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		if (activity.currentLocationName != null && activity.currentLocation2 != null) {

			// The adapter is detached while the field text is replaced, so setText does not start
			// autocomplete filtering; it is reattached after the text is set.
			activity.toField.setAdapter((StopAutoCompleteAdapter) null);

			activity.destinationName = activity.currentLocationName;
			activity.destinationLocation = activity.currentLocation2;
			activity.destinationUid = activity.originUid;

			if (activity.destinationMarker != null) {

				// Before the old destination marker is removed, the first marker in markerMap at
				// the same position is made visible again.
				for (Marker marker : (Set<Marker>) activity.markerMap.keySet()) {

					if (marker.getPosition().equals(activity.destinationMarker.getPosition())) {
						marker.setVisible(true);
						break;
					}
				}

				activity.destinationMarker.remove();
			}

			if (activity.destinationLocation != null) {
				activity.destinationMarker = activity.showMapQuestOverlay();

				activity.toField.setText(activity.currentLocationName);

				activity.toField.setAdapter(activity.toAdapter);

				activity.onRouteSearchClick(v);
			}

		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.profile_homeaddress);
			builder.setMessage(R.string.homeaddress_empty_message);
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.profile_datepicker_ok,
					new HomeAddressSettingsListener(this));
			builder.setNegativeButton(R.string.cancel,
					new HomeAddressCancelListener(this));
			builder.show();

		}

	}
}

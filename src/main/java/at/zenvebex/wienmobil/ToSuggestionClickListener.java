/*
 * Sets the route destination from a suggestion tapped in the to field, using toAdapter and the
 * destination fields. The old destination marker and any drawn route polyline are removed first.
 * The location then comes from a stop, a place, or geocoding of either the current position or the
 * chosen text. A usable name and location produce a new destination marker and refreshed overlays,
 * and the keyboard is hidden at the end.
 */
package at.zenvebex.wienmobil;

import android.location.Address;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.social.AppUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

class ToSuggestionClickListener implements AdapterView.OnItemClickListener {

    final RouteSearchActivity activity;

    ToSuggestionClickListener(RouteSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The first map marker sharing the old destination's exact position is made visible before
        // that marker is removed.
        if (activity.destinationMarker != null) {
            for (Marker e : activity.markerMap.keySet()) {
                if (e.getPosition().equals(activity.destinationMarker.getPosition())) {
                    e.setVisible(true);
                    break;
                }
            }
            activity.destinationMarker.remove();
            activity.destinationMarker = null;
        }

        // Changing an endpoint drops the drawn route; a route without a polyline is left set.
        if (activity.routeTask3 != null && activity.routeTask3.getPolyline() != null) {
            activity.routeTask3.getPolyline().remove();
            activity.routeTask3 = null;
        }

        activity.destinationUid = 0;
        // The list label becomes the name. It stays as shown for a stop or a place, while a
        // geocoding result may replace it.
        activity.destinationName = (String) parent.getItemAtPosition(position);

        if (activity.toAdapter.isStop(position)) {
            activity.destinationLocation = activity.toAdapter.getStop(position).getPosition();
            // Only a stop gives a non-zero destinationUid; places and addresses keep the 0 set
            // above.
            activity.destinationUid = activity.toAdapter.getStop(position)
                    .getId();
        } else if (activity.toAdapter.isPlace(position)) {
            activity.destinationLocation = activity.toAdapter.getPlace(position).getPosition();
        } else {
            Address address = null;
            if (activity.destinationName.equals(activity.getString(R.string.current_possition))) {
                if (activity.hasLocation()) {
                    // If reverse geocoding of homeLatLng finds no address, the location set here
                    // is cleared again below.
                    activity.destinationLocation = AppSettings.homeLatLng;
                    address = AppUtils.getAddressFromLocation(activity.geocoder, activity.destinationLocation);
                } else {
                    // Without a location fix, address stays null, so the else branch below clears
                    // the name, the location and the field text.
                    Toast.makeText(activity, R.string.gps_not_available, Toast.LENGTH_SHORT).show();
                }
            } else {
                address = AppUtils.getAddressFromName(activity.geocoder, activity.destinationName);
            }
            if (address != null) {
                activity.destinationName = AppUtils.getFirstAddressLine(address);
                activity.destinationLocation = new LatLng(address.getLatitude(), address.getLongitude());
            } else {
                activity.destinationLocation = null;
                activity.destinationName = null;
                activity.toField.setText("");
            }
        }
        // The marker is shown only for a non-empty name with a location, so a failed lookup leaves
        // no destination marker.
        if (activity.destinationName != null && !activity.destinationName.equals("") && activity.destinationLocation != null) {
            activity.destinationMarker = activity.showMapQuestOverlay();
            activity.showViennaOverlays();
        }

        // The keyboard is hidden even when the selection could not be resolved.
        activity.hideKeyboard(activity.toField.getApplicationWindowToken());
    }
}

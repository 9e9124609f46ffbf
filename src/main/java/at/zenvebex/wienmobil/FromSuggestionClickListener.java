/*
 * Sets the route origin from a suggestion tapped in the from field. It first removes the old
 * origin marker and any drawn route polyline. It then takes the location from the adapter's stop
 * or place entry, or geocodes either the current position or the chosen text. When a name and
 * location result, a new origin marker is placed and the overlays are refreshed; the keyboard is
 * hidden in every case.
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

class FromSuggestionClickListener implements AdapterView.OnItemClickListener {

    final RouteSearchActivity activity;

    FromSuggestionClickListener(RouteSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Before the old origin marker is removed, the first map marker at exactly its position is
        // made visible again.
        if (activity.originMarker != null) {
            for (Marker e : activity.markerMap.keySet()) {
                if (e.getPosition().equals(activity.originMarker.getPosition())) {
                    e.setVisible(true);
                    break;
                }
            }
            activity.originMarker.remove();
            activity.originMarker = null;
        }

        if (activity.routeTask3 != null && activity.routeTask3.getPolyline() != null) {
            activity.routeTask3.getPolyline().remove();
            // routeTask3 is cleared only when it has a polyline; a route without one stays set.
            activity.routeTask3 = null;
        }

        // The id is reset first so that a place or geocoded address keeps 0; only a stop sets a
        // non-zero id.
        activity.originStopUid = 0;
        activity.originName = (String) parent.getItemAtPosition(position);

        if (activity.fromAdapter.isStop(position)) {
            activity.originLocation = activity.fromAdapter.getStop(position).getPosition();
            activity.originStopUid = activity.fromAdapter.getStop(position).getId();
        } else if (activity.fromAdapter.isPlace(position)) {
            activity.originLocation = activity.fromAdapter.getPlace(position).getPosition();
        } else {
            Address address = null;
            // The current-position entry uses AppSettings.homeLatLng. If hasLocation is false, a
            // toast shows and address stays null, which clears the origin below.
            if (activity.originName.equals(activity.getString(R.string.current_possition))) {
                if (activity.hasLocation()) {
                    activity.originLocation = AppSettings.homeLatLng;
                    address = AppUtils.getAddressFromLocation(activity.geocoder, activity.originLocation);
                } else {
                    Toast.makeText(activity, R.string.gps_not_available, Toast.LENGTH_SHORT).show();
                }
            } else {
                // Any other entry is geocoded by its text; no match gives a null address.
                address = AppUtils.getAddressFromName(activity.geocoder, activity.originName);
            }
            if (address != null) {
                // A geocoded result replaces the chosen text with the address's first line and
                // takes its coordinates.
                activity.originName = AppUtils.getFirstAddressLine(address);
                activity.originLocation = new LatLng(address.getLatitude(), address.getLongitude());
            } else {
                // A null address also clears a homeLatLng set just above, so a position without a
                // reverse-geocoded address leaves no origin.
                activity.originLocation = null;
                activity.originName = null;
                activity.fromField.setText("");
            }
        }

        // A null or empty name or a null location leaves no origin marker, since the old one was
        // already removed.
        if (activity.originName != null && !activity.originName.equals("") && activity.originLocation != null) {
            activity.originMarker = activity.showMapnikOverlay();
            activity.showViennaOverlays();
        }

        activity.hideKeyboard(activity.fromField.getApplicationWindowToken());
    }
}

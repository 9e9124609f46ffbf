/*
 * Swaps origin and destination once the swap animation ends. It exchanges the field texts,
 * locations, names and stop ids. It removes both endpoint markers after making the map markers at
 * their positions visible again, then places new markers for whichever swapped locations exist.
 * Finally it refreshes the overlays. Only onAnimationEnd does any work.
 */
package at.zenvebex.wienmobil;

import android.view.animation.Animation;

import at.zenvebex.wienmobil.adapter.StopAutoCompleteAdapter;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

class SwapAnimationListener implements Animation.AnimationListener {

    final RouteSearchActivity activity;

    SwapAnimationListener(RouteSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Both adapters are detached while the text is set, so setText does not start filtering
        // and open a suggestion dropdown; they are reattached afterwards.
        activity.fromField.setAdapter((StopAutoCompleteAdapter) null);
        activity.toField.setAdapter((StopAutoCompleteAdapter) null);
        activity.toField.dismissDropDown();

        // The from text is copied to a String before fromField is overwritten. A null text becomes
        // "".
        String temp = activity.fromField.getText() != null ? activity.fromField.getText().toString() : "";
        activity.fromField.setText(activity.toField.getText());
        activity.toField.setText(temp);

        activity.fromField.setAdapter(activity.fromAdapter);
        activity.toField.setAdapter(activity.toAdapter);

        LatLng origLatLng = activity.originLocation;
        activity.originLocation = activity.destinationLocation;
        activity.destinationLocation = origLatLng;

        String origPlace = activity.originName;
        activity.originName = activity.destinationName;
        activity.destinationName = origPlace;

        // Markers are rebuilt rather than swapped, because showMapnikOverlay creates the origin
        // marker and showMapQuestOverlay the destination marker.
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

        if (activity.originLocation != null) {
            activity.originMarker = activity.showMapnikOverlay();
        }

        if (activity.destinationLocation != null) {
            activity.destinationMarker = activity.showMapQuestOverlay();
        }

        // Stop ids swap as well, so a stop that was the destination keeps its id as the origin; 0
        // stays 0 for a place or an address.
        long origSelectedFromId = activity.originStopUid;
        activity.originStopUid = activity.destinationUid;
        activity.destinationUid = origSelectedFromId;


        activity.showViennaOverlays();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}

/*
 * Map click listener that clears the transit activity's selected route on a tap anywhere on the
 * map, whatever the tapped position.
 */
package at.zenvebex.wienmobil;

import com.google.android.gms.maps.model.LatLng;

class MapTransitClickListener implements com.google.android.gms.maps.GoogleMap.OnMapClickListener {
    final MapTransitActivity activity;

    MapTransitClickListener(MapTransitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapClick(LatLng latLng) {

        // clear current selection
        activity.selectedRoute = null;
    }

}

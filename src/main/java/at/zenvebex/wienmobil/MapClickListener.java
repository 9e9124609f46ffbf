/*
 * On a map tap, clears the drawn route, the route result and the selected marker, then passes the
 * tapped position to the activity.
 */
package at.zenvebex.wienmobil;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

class MapClickListener implements GoogleMap.OnMapClickListener {
    final BaseMapActivity activity;
    
    MapClickListener(final BaseMapActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onMapClick(final LatLng latLng) {
        this.activity.clearRoute();
        this.activity.routeResult = null;
        this.activity.selectedMarker = null;
        // The state is cleared first, so onMapTapped sees no selected marker or route.
        this.activity.onMapTapped(latLng);
    }
}

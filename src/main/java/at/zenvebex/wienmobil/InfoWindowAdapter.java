/*
 * Builds custom marker info windows through the activity's createInfoWindow, passing the marker's
 * PlaceInfo from markerMap, or null if the marker is not a key there.
 */
package at.zenvebex.wienmobil;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import at.zenvebex.wienmobil.model.PlaceInfo;

class InfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    final BaseMapActivity activity;
    
    InfoWindowAdapter(final BaseMapActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public View getInfoWindow(final Marker marker) {
        PlaceInfo info = null;
        if (this.activity.markerMap.containsKey(marker)) {
            info = this.activity.markerMap.get(marker);
        }
        return this.activity.createInfoWindow(marker, info);
    }
    
    @Override
    public View getInfoContents(final Marker marker) {
        // Returning null here means the window view comes only from getInfoWindow, and the map
        // uses its default window when that also returns null.
        return null;
    }
}

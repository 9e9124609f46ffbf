package at.zenvebex.wienmobil;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import at.zenvebex.wienmobil.model.PlaceInfo;

/**
 * Looks up the marker's PlaceInfo and shows its route; info is null for markers that are not in
 * markerMap.
 */
class MarkerClickListener2 implements GoogleMap.OnMarkerClickListener {
    final BaseMapActivity activity;
    
    MarkerClickListener2(final BaseMapActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onMarkerClick(final Marker marker) {
        PlaceInfo info = null;
        // markerMap must not be null here, because containsKey is called on it.
        if (this.activity.markerMap.containsKey(marker)) {
            info = this.activity.markerMap.get(marker);
        }
        this.activity.showMarkerRoute(marker, info);
        return true;
    }
}

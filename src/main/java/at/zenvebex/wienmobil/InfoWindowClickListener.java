/*
 * Routes info-window taps to openDetail with the marker's PlaceInfo from markerMap, or null when
 * the marker has no entry there.
 */
package at.zenvebex.wienmobil;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import at.zenvebex.wienmobil.model.PlaceInfo;

class InfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {
    final BaseMapActivity activity;
    
    InfoWindowClickListener(final BaseMapActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onInfoWindowClick(final Marker marker) {
        PlaceInfo info = null;
        if (this.activity.markerMap.containsKey(marker)) {
            info = this.activity.markerMap.get(marker);
        }
        // openDetail must accept a null info for markers that markerMap does not hold.
        this.activity.openDetail(marker, info);
    }
}

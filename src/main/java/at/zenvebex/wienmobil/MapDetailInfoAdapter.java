/*
 * Info-window adapter for the detail map. It builds the whole window from the activity's
 * selectedStation for whichever marker is tapped, and returns null from getInfoContents.
 */
package at.zenvebex.wienmobil;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class MapDetailInfoAdapter implements GoogleMap.InfoWindowAdapter {
    final MapDetailActivity activity;

    MapDetailInfoAdapter(MapDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return activity.createInfoWindow(marker,activity.selectedStation);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}

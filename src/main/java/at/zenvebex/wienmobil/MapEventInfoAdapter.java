/*
 * Supplies the event detail map's info window by asking the activity to build one for its event.
 * The Maps API only consults getInfoContents when getInfoWindow returns null, and its null here
 * then gives the default window.
 */
package at.zenvebex.wienmobil;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class MapEventInfoAdapter implements GoogleMap.InfoWindowAdapter {
    final MapEventDetailActivity activity;

    MapEventInfoAdapter(MapEventDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Every marker gets the view built from the screen's event.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return activity.createInfoWindow(marker,activity.event);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}

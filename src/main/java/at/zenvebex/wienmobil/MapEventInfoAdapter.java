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
     * Every marker gets the view built from selectedEvent.
     */
    @Override
    public View a(Marker marker) {
        return activity.createInfoWindow(marker,activity.selectedEvent);
    }

    /**
     * Always returns null.
     */
    @Override
    public View b(Marker marker) {
        return null;
    }
}

/*
 * Info-window click listener for the event detail map that finishes its activity whenever any
 * marker's info window is tapped.
 */
package at.zenvebex.wienmobil;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class MapEventDetailCloseListener implements GoogleMap.OnInfoWindowClickListener {
    final MapEventDetailActivity activity;

    MapEventDetailCloseListener(MapEventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        activity.finish();
    }
}

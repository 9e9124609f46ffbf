/*
 * Info-window click listener that finishes the detail activity, so tapping the info window of any
 * marker closes that screen.
 */
package at.zenvebex.wienmobil;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class MapDetailCloseListener implements GoogleMap.OnInfoWindowClickListener {
    final MapDetailActivity activity;

    MapDetailCloseListener(MapDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        activity.finish();
    }
}

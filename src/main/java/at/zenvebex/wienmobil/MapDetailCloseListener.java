package at.zenvebex.wienmobil;

import com.google.android.gms.maps.model.Marker;

class MapDetailCloseListener implements com.google.android.gms.maps.l {
    final MapDetailActivity activity;

    MapDetailCloseListener(MapDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Closes the detail screen for any marker; the marker is not read.
     */
    @Override
    public void a(Marker marker) {
        activity.finish();
    }
}

package at.zenvebex.wienmobil;

import com.google.android.gms.maps.model.Marker;

class MapEventDetailCloseListener implements com.google.android.gms.maps.l {
    final MapEventDetailActivity activity;

    MapEventDetailCloseListener(MapEventDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Finishes the event detail screen for any marker click.
     */
    @Override
    public void a(Marker marker) {
        activity.finish();
    }
}

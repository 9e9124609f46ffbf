package at.zenvebex.wienmobil;

import com.google.android.gms.maps.model.e;
import at.zenvebex.wienmobil.model.PlaceInfo;

/**
 * Opens the detail view for the tapped marker; info is null when the marker is missing from
 * markerMap.
 */
class InfoWindowClickListener implements com.google.android.gms.maps.l {
    final BaseMapActivity activity;
    
    InfoWindowClickListener(final BaseMapActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void a(final e marker) {
        PlaceInfo info = null;
        if (this.activity.markerMap.containsKey(marker)) {
            info = this.activity.markerMap.get(marker);
        }
        this.activity.openDetail(marker, info);
    }
}

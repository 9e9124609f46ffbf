package at.zenvebex.wienmobil;

import android.widget.Toast;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.MapTileProvider;

import com.google.android.gms.maps.k;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.e;

import java.util.Iterator;

/**
 * After each camera move this does one of three things: pulls the view back when it leaves the
 * served area, clamps the zoom, or stores the position as the new default.
 */
class CameraChangeListener implements k {
    final BaseMapActivity activity;
    
    CameraChangeListener(final BaseMapActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void a(final CameraPosition cameraPosition) {
        // visibleBounds is read once, while the area checks below read the projection again.
        final LatLngBounds visibleBounds = this.activity.googleMap.d().a().e;
        boolean showWarning = false;
        // Transit screens check the bounds against Austria; all other screens check against
        // Vienna.
        if (this.activity instanceof MapTransitActivity || this.activity instanceof MapTransitLineActivity) {
            showWarning = this.activity.isBoundsInAustria(this.activity.googleMap.d().a().e, this.activity.googleMap.b().a);
        }
        else {
            showWarning = this.activity.isBoundsInVienna(this.activity.googleMap.d().a().e, cameraPosition.a);
        }
        // no warning while the shown route is visible
        if (showWarning && this.activity.routeResult != null && visibleBounds.a(this.activity.routeResult.s())) {
            showWarning = false;
        }
        // no warning while a favorite marker is visible
        if (showWarning && this.activity instanceof MapFavoriteActivity && this.activity.markerMap != null) {
            final Iterator<e> iterator = this.activity.markerMap.keySet().iterator();
            while (iterator.hasNext()) {
                if (visibleBounds.a(iterator.next().b())) {
                    showWarning = false;
                    break;
                }
            }
        }
        // Moves back to the last stored center at the current zoom, or else to the home point.
        // With neither available, only the toast is shown.
        if (showWarning) {
            // 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this.activity, R.string.you_outsize_vienna, 0).show();
            if (AppSettings.mapCenter != null) {
                this.activity.googleMap.b(com.google.android.gms.maps.b_2.a(AppSettings.mapCenter, cameraPosition.b));
            }
            else if (this.activity.hasLocation()) {
                this.activity.googleMap.b(com.google.android.gms.maps.b_2.a(AppSettings.homeLatLng, cameraPosition.b));
            }
        }
        else if (this.activity.mapSource != MapTileProvider.GOOGLE && this.activity.mapSource != MapTileProvider.MAPSFORGE && cameraPosition.b > 19.99f) {
            this.activity.googleMap.b(com.google.android.gms.maps.b_2.a(cameraPosition.a, 19.99f));
        }
        else if (this.activity.googleMap.b().b < 1.0f) {
            this.activity.googleMap.b(com.google.android.gms.maps.b_2.a(this.activity.googleMap.b().a, 1.0f));
        }
        else {
            // The position is stored only when no correction was made, so mapCenter keeps the last
            // view that passed every check.
            AppSettings.mapCenter = cameraPosition.a;
            AppSettings.defaultZoom = this.activity.googleMap.b().b;
            this.activity.onCameraPositionUpdated(cameraPosition);
        }
    }
}

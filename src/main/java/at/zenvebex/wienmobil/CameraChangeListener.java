/*
 * Handles every camera move of the activity's map. It either shows an out-of-area toast and pulls
 * the camera back, or clamps the zoom, or saves the new position. The warning flag comes from
 * isBoundsInAustria in the two transit activities and from isBoundsInVienna in all others. A
 * visible route result, or any visible marker in the favorites activity, cancels it. Only the
 * final branch writes AppSettings.mapCenter and defaultZoom, and a later warning animates back to
 * that mapCenter.
 */
package at.zenvebex.wienmobil;

import android.widget.Toast;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.MapTileProvider;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.util.Iterator;

class CameraChangeListener implements GoogleMap.OnCameraChangeListener {
    final BaseMapActivity activity;
    
    CameraChangeListener(final BaseMapActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCameraChange(final CameraPosition cameraPosition) {
        // Computed once and reused below for the route and favorite-marker visibility tests.
        final LatLngBounds visibleBounds = this.activity.googleMap.getProjection().getVisibleRegion().latLngBounds;
        boolean showWarning = false;
        // The Austria test uses the map's current camera target, while the Vienna test uses the
        // target passed into this callback.
        if (this.activity instanceof MapTransitActivity || this.activity instanceof MapTransitLineActivity) {
            showWarning = this.activity.isBoundsInAustria(this.activity.googleMap.getProjection().getVisibleRegion().latLngBounds, this.activity.googleMap.getCameraPosition().target);
        }
        else {
            showWarning = this.activity.isBoundsInVienna(this.activity.googleMap.getProjection().getVisibleRegion().latLngBounds, cameraPosition.target);
        }
        // no warning while the shown route is visible
        if (showWarning && this.activity.routeResult != null && visibleBounds.contains(this.activity.routeResult.getPosition())) {
            showWarning = false;
        }
        // no warning while a favorite marker is visible
        if (showWarning && this.activity instanceof MapFavoriteActivity && this.activity.markerMap != null) {
            final Iterator<Marker> iterator = this.activity.markerMap.keySet().iterator();
            while (iterator.hasNext()) {
                if (visibleBounds.contains(iterator.next().getPosition())) {
                    showWarning = false;
                    break;
                }
            }
        }
        // The branches exclude each other, so a warning skips both zoom clamping and saving the
        // position.
        if (showWarning) {
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this.activity, R.string.you_outsize_vienna, 0).show();
            // mapCenter is written only when a move passes every check, so it is the last accepted
            // position. Without it the camera goes to homeLatLng, but only if hasLocation() is
            // true; otherwise the toast shows and the camera stays where it is.
            if (AppSettings.mapCenter != null) {
                this.activity.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AppSettings.mapCenter, cameraPosition.zoom));
            }
            else if (this.activity.hasLocation()) {
                this.activity.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AppSettings.homeLatLng, cameraPosition.zoom));
            }
        }
        else if (this.activity.mapSource != MapTileProvider.GOOGLE && this.activity.mapSource != MapTileProvider.MAPSFORGE && cameraPosition.zoom > 19.99f) {
            this.activity.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cameraPosition.target, 19.99f));
        }
        else if (this.activity.googleMap.getCameraPosition().zoom < 1.0f) {
            this.activity.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(this.activity.googleMap.getCameraPosition().target, 1.0f));
        }
        else {
            // Reached only when no correction fired, so the saved center and zoom always satisfy
            // the checks above.
            AppSettings.mapCenter = cameraPosition.target;
            AppSettings.defaultZoom = this.activity.googleMap.getCameraPosition().zoom;
            this.activity.onCameraPositionUpdated(cameraPosition);
        }
    }
}

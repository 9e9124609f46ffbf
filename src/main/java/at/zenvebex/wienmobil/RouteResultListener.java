/*
 * Draws a newly loaded single-leg route. It removes the previous route polyline and every transit
 * polyline, drops transitDetail, stores the new leg as selectedRoute and draws it.
 * TransitResultListener clears the same fields, so only one kind of route stays on the map at a
 * time. Afterwards the selected marker's info window is reopened so its contents are rebuilt.
 */
package at.zenvebex.wienmobil;

import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.Polyline;

import at.zenvebex.wienmobil.fetch.RouteListener;
import at.zenvebex.wienmobil.model.RouteLeg;
import at.zenvebex.wienmobil.model.TravelMode;

import java.util.ConcurrentModificationException;
import java.util.Iterator;

class RouteResultListener implements RouteListener {
    final BaseMapActivity activity;
    
    RouteResultListener(final BaseMapActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onRouteLoaded(final RouteLeg selectedRoute) {
        // A previous route without a polyline is not nulled here, but it is still replaced below.
        if (this.activity.selectedRoute != null && this.activity.selectedRoute.getPolyline() != null) {
            this.activity.selectedRoute.getPolyline().remove();
            this.activity.selectedRoute = null;
        }
        this.activity.transitDetail = null;
        // routePolylines may still be null, because TransitResultListener creates it only when a
        // transit result arrives.
        if (this.activity.routePolylines != null) {
            final Iterator<Polyline> iterator = this.activity.routePolylines.iterator();
            while (iterator.hasNext()) {
                iterator.next().remove();
            }
            this.activity.routePolylines.clear();
        }
        this.activity.selectedRoute = selectedRoute;
        // With no map yet, the leg is stored but nothing is drawn.
        if (this.activity.googleMap != null && this.activity.selectedRoute != null) {
            // An empty point list draws nothing, but selectedRoute still holds the new leg.
            final int size = this.activity.selectedRoute.getPoints().size();
            try {
                if (size > 0) {
                    int color;
                    // Walking routes use the transit_bt_bg colour; bike and car routes use green.
                    if (this.activity.selectedRoute.getTravelMode() == TravelMode.WALKING) {
                        color = this.activity.getResources().getColor(R.color.transit_bt_bg);
                    }
                    else {
                        color = this.activity.getResources().getColor(R.color.green);
                    }
                    // Width 4, z-index 10 and geodesic match the transit leg polylines.
                    this.activity.selectedRoute.setPolyline(this.activity.googleMap.addPolyline(new PolylineOptions().addAll(this.activity.selectedRoute.getPoints()).width(4.0f).color(color).zIndex(10.0f).geodesic(true)));
                    if (this.activity.selectedMarker != null && this.activity.selectedMarker.isVisible()) {
                        // Hiding before showing makes the map request the window again, so
                        // InfoWindowAdapter rebuilds it with the new route.
                        if (this.activity.selectedMarker.isInfoWindowShown()) {
                            this.activity.selectedMarker.hideInfoWindow();
                        }
                        this.activity.selectedMarker.showInfoWindow();
                    }
                }
            }
            catch (ConcurrentModificationException ex) {}
        }
    }
}

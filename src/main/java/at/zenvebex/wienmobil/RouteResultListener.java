package at.zenvebex.wienmobil;

import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.g;

import at.zenvebex.wienmobil.fetch.RouteListener;
import at.zenvebex.wienmobil.model.RouteLeg;
import at.zenvebex.wienmobil.model.TravelMode;

import java.util.ConcurrentModificationException;
import java.util.Iterator;

/**
 * Replaces whatever route or transit journey is on the map with the new leg and draws it.
 */
class RouteResultListener implements RouteListener {
    final BaseMapActivity activity;
    
    RouteResultListener(final BaseMapActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onRouteLoaded(final RouteLeg selectedRoute) {
        // Removes the old route line. A route that has no line is simply overwritten below.
        if (this.activity.currentRoute != null && this.activity.currentRoute.getPolyline() != null) {
            this.activity.currentRoute.getPolyline().a();
            this.activity.currentRoute = null;
        }
        this.activity.currentJourney = null;
        // Transit lines are removed too, so only one kind of route is shown at a time.
        if (this.activity.journeyPolylines != null) {
            final Iterator<g> iterator = this.activity.journeyPolylines.iterator();
            while (iterator.hasNext()) {
                iterator.next().a();
            }
            this.activity.journeyPolylines.clear();
        }
        this.activity.currentRoute = selectedRoute;
        if (this.activity.googleMap != null && this.activity.currentRoute != null) {
            // An empty point list draws nothing, but currentRoute still holds the new leg.
            final int size = this.activity.currentRoute.getPoints().size();
            // If the point list changes while the line is being built, the exception is caught and
            // the route stays set without a line.
            try {
                if (size > 0) {
                    int color;
                    // Walking routes use transit_bt_bg; every other mode is drawn green.
                    if (this.activity.currentRoute.getTravelMode() == TravelMode.WALKING) {
                        color = this.activity.getResources().getColor(R.color.transit_bt_bg);
                    }
                    else {
                        color = this.activity.getResources().getColor(R.color.green);
                    }
                    this.activity.currentRoute.setPolyline(this.activity.googleMap.a(new PolylineOptions().a(this.activity.currentRoute.getPoints()).a(4.0f).a(color).b(10.0f).a(true)));
                    if (this.activity.selectedMarker != null && this.activity.selectedMarker.g()) {
                        if (this.activity.selectedMarker.f()) {
                            this.activity.selectedMarker.e();
                        }
                        this.activity.selectedMarker.d();
                    }
                }
            }
            catch (ConcurrentModificationException ex) {}
        }
    }
}

/*
 * Draws a loaded route on the map and refreshes an endpoint info window. The route is stored on
 * the activity first. It is then drawn as a polyline whose colour depends on whether the route is
 * a walking one. A missing map, a null route or a route without points clears the stored route
 * instead.
 */
package at.zenvebex.wienmobil;

import com.google.android.gms.maps.model.PolylineOptions;

import at.zenvebex.wienmobil.fetch.RouteListener;
import at.zenvebex.wienmobil.model.RouteLeg;
import at.zenvebex.wienmobil.model.TravelMode;

import java.util.ConcurrentModificationException;

class RoutePolylineCallback implements RouteListener {

    final RouteSearchActivity activity;

    RoutePolylineCallback(RouteSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRouteLoaded(RouteLeg route) {
        activity.routeTask3 = route;

        if (activity.googleMap != null && activity.routeTask3 != null && activity.routeTask3.getPoints().size() > 0) {
            try {
                // Walking routes use the transit_bt_bg colour and every other travel mode uses
                // green.
                int color = activity.routeTask3.getTravelMode() == TravelMode.WALKING ?
                        activity.getResources().getColor(R.color.transit_bt_bg) : activity.getResources().getColor(R.color.green);
                activity.routeTask3.setPolyline(activity.googleMap.addPolyline(new PolylineOptions().addAll(activity.routeTask3.getPoints()).width(4f).color(color).zIndex(10).geodesic(true)));

                // A shown origin info window is hidden and reshown to redraw it. Otherwise the
                // destination's window is shown, after it is closed if it is already open.
                if (activity.originMarker != null && activity.originMarker.isInfoWindowShown()) {
                    activity.originMarker.hideInfoWindow();
                    activity.originMarker.showInfoWindow();

                } else if (activity.destinationMarker != null) {
                    if (activity.destinationMarker.isInfoWindowShown()) {
                        activity.destinationMarker.hideInfoWindow();
                    }
                    activity.destinationMarker.showInfoWindow();
                }
            } catch (ConcurrentModificationException e) {
                activity.routeTask3 = null;
            }
        } else {
            activity.routeTask3 = null;
        }
    }
}

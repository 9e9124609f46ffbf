/*
 * Shows a transit search result. It removes the previous single route polyline and all transit
 * polylines and stores the raw trips JSON. If a location is known, the list is non-empty and a
 * marker is selected, it picks one trip and stores it as transitDetail. It then draws one polyline
 * per leg in that leg's line colour, shows the open-route button and reopens the selected marker's
 * info window so it is rebuilt.
 */
package at.zenvebex.wienmobil;

import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.Polyline;

import at.zenvebex.wienmobil.fetch.TripListener;
import at.zenvebex.wienmobil.model.JourneyParser;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

class TransitResultListener implements TripListener {
    final BaseMapActivity activity;
    
    TransitResultListener(final BaseMapActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onTripsFound(final List list, final JSONArray trips) {
        // The old route is nulled only if it has a polyline.
        if (this.activity.selectedRoute != null) {
            if (this.activity.selectedRoute.getPolyline() != null) {
                this.activity.selectedRoute.getPolyline().remove();
                this.activity.selectedRoute = null;
            }
        }
        this.activity.transitDetail = null;
        if (this.activity.routePolylines == null) {
            // Created here on the first transit result; RouteResultListener allows it to be null
            // before then.
            this.activity.routePolylines = new ArrayList<>();
        }
        final Iterator<Polyline> iterator = this.activity.routePolylines.iterator();
        while (iterator.hasNext()) {
            iterator.next().remove();
        }
        // routeJson is stored even when no trip gets drawn.
        this.activity.routeJson = trips;
        this.activity.routePolylines.clear();
        // If any condition fails, nothing is drawn and transitDetail stays null.
        if (this.activity.hasLocation() && list != null && list.size() > 0 && this.activity.selectedMarker != null) {
            this.activity.routeIndex = 0;
            // prefer a trip that is a single walking leg when it is the last one
            if (list.size() > 1 && ((JourneyParser) list.get(list.size() - 1)).getLegCount() == 1 && ((JourneyParser) list.get(list.size() - 1)).getLineNumber(0).equals("Fuß")) {
                this.activity.routeIndex = list.size() - 1;
            }
            // Every list element must be a JourneyParser, or this cast fails.
            this.activity.transitDetail = (JourneyParser) list.get(this.activity.routeIndex);
            int i = 0;
            try {
                while (i < this.activity.transitDetail.getLegCount()) {
                    // The leg colour is a resource id that getResources().getColor resolves.
                    final int lineColor = this.activity.transitDetail.getLineColor(i);
                    this.activity.routePolylines.add(this.activity.googleMap.addPolyline(new PolylineOptions().addAll(this.activity.transitDetail.getLegPath(i)).width(4.0f).color(this.activity.getResources().getColor(lineColor)).zIndex(10.0f).geodesic(true)));
                    ++i;
                }
                // The button is shown only if every leg was drawn without the exception below.
                if (this.activity.openTransitRouteButton != null) {
                    this.activity.openTransitRouteButton.setVisibility(0);
                }
            }
            catch (ConcurrentModificationException ex) {}
            if (this.activity.selectedMarker != null && this.activity.selectedMarker.isVisible()) {
                if (this.activity.selectedMarker.isInfoWindowShown()) {
                    this.activity.selectedMarker.hideInfoWindow();
                }
                this.activity.selectedMarker.showInfoWindow();
            }
        }
    }
}

package at.zenvebex.wienmobil;

import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.g;

import at.zenvebex.wienmobil.fetch.TripListener;
import at.zenvebex.wienmobil.model.JourneyParser;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * Draws the chosen transit trip from the results, one line per leg in that leg's color.
 */
class TransitResultListener implements TripListener {
    final BaseMapActivity activity;
    
    TransitResultListener(final BaseMapActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onTripsFound(final List list, final JSONArray trips) {
        if (this.activity.currentRoute != null) {
            if (this.activity.currentRoute.getPolyline() != null) {
                this.activity.currentRoute.getPolyline().a();
                this.activity.currentRoute = null;
            }
        }
        this.activity.currentJourney = null;
        // The polyline list is created on the first result.
        if (this.activity.journeyPolylines == null) {
            this.activity.journeyPolylines = new ArrayList<>();
        }
        final Iterator<g> iterator = this.activity.journeyPolylines.iterator();
        while (iterator.hasNext()) {
            iterator.next().a();
        }
        // tripsJson is stored even when no trip gets drawn.
        this.activity.tripsJson = trips;
        this.activity.journeyPolylines.clear();
        // Drawing needs a location, at least one trip and a selected marker; otherwise the old
        // lines are cleared and nothing new is drawn.
        if (this.activity.hasLocation() && list != null && list.size() > 0 && this.activity.selectedMarker != null) {
            // The first trip is used by default. With 3 trips where the last is a single "Fuß"
            // leg, routeIndex becomes 2.
            this.activity.routeIndex = 0;
            // prefer a trip that is a single walking leg when it is the last one
            if (list.size() > 1 && ((JourneyParser) list.get(list.size() - 1)).getLegCount() == 1 && ((JourneyParser) list.get(list.size() - 1)).getLineNumber(0).equals("Fuß")) {
                this.activity.routeIndex = list.size() - 1;
            }
            this.activity.currentJourney = (JourneyParser) list.get(this.activity.routeIndex);
            int i = 0;
            try {
                while (i < this.activity.currentJourney.getLegCount()) {
                    // getLineColor gives a color resource id, which is resolved through
                    // getResources.
                    final int lineColor = this.activity.currentJourney.getLineColor(i);
                    this.activity.journeyPolylines.add(this.activity.googleMap.a(new PolylineOptions().a(this.activity.currentJourney.getLegPath(i)).a(4.0f).a(this.activity.getResources().getColor(lineColor)).b(10.0f).a(true)));
                    ++i;
                }
                // The button appears only after every leg has been drawn. A
                // ConcurrentModificationException skips it and keeps the legs drawn so far.
                if (this.activity.openTransitRouteButton != null) {
                    this.activity.openTransitRouteButton.setVisibility(0);
                }
            }
            catch (ConcurrentModificationException ex) {}
            if (this.activity.selectedMarker != null && this.activity.selectedMarker.g()) {
                if (this.activity.selectedMarker.f()) {
                    this.activity.selectedMarker.e();
                }
                this.activity.selectedMarker.d();
            }
        }
    }
}

/*
 * Computes an offline route between two coordinates off the UI thread with a GraphHopper request
 * sent to the activity's offlineDataHolder. On the UI thread it then hands a successful response
 * to the listener as a RouteLeg, or shows the response errors. calculateRoute sets mode in the
 * background and onRouteResult reads it afterwards. routingInProgress is cleared whenever
 * onRouteResult runs, including for a null response.
 */
package at.zenvebex.wienmobil;

import android.os.AsyncTask;

import at.zenvebex.wienmobil.fetch.RouteListener;
import at.zenvebex.wienmobil.model.RouteLeg;
import at.zenvebex.wienmobil.model.TravelMode;

class RouteCalcTask extends AsyncTask<Void, Void, com.graphhopper.GHResponse> {
    final BaseMapActivity owner;
    final double startLat;
    final double startLng;
    final double endLat;
    final double endLng;
    final RouteListener listener;
    private TravelMode mode;
    
    RouteCalcTask(final BaseMapActivity owner, final double startLat, final double startLng, final double endLat, final double endLng, final RouteListener listener) {
        this.owner = owner;
        this.startLat = startLat;
        this.startLng = startLng;
        this.endLat = endLat;
        this.endLng = endLng;
        this.listener = listener;
    }
    
    protected com.graphhopper.GHResponse calculateRoute(final Void... params) {
        // Bidirectional Dijkstra without turn instructions; the caller passes coordinates in
        // start/end latitude-longitude order.
        final com.graphhopper.GHRequest request = new com.graphhopper.GHRequest(this.startLat, this.startLng, this.endLat, this.endLng).setAlgorithm("dijkstrabi").putHint("instructions", false).putHint("douglas.minprecision", 1);
        // The vehicle is chosen from owner.travelMode, which must not be null. "walking" maps to
        // foot, "bicycling" to bike, and any other value, including an unknown one, to car.
        if (this.owner.travelMode.equals("walking")) {
            request.setVehicle("foot");
            this.mode = TravelMode.WALKING;
        }
        else if (this.owner.travelMode.equals("bicycling")) {
            request.setVehicle("bike");
            this.mode = TravelMode.BIKE;
        }
        else {
            request.setVehicle("car");
            this.mode = TravelMode.CAR;
        }
        // May return null, which onRouteResult treats as no result.
        return this.owner.offlineDataHolder.route(request);
    }
    
    protected void onRouteResult(final com.graphhopper.GHResponse response) {
        if (response != null && !this.isCancelled()) {
            if (!response.hasErrors()) {
                // Converts to minutes and kilometres: for example 450000 ms becomes 7.5 min and
                // 2350 m becomes 2.35 km.
                this.listener.onRouteLoaded(new RouteLeg(this.owner.getRoutePoints(response), response.getMillis() / 60000.0f, response.getDistance() / 1000.0, this.mode));
            }
            else {
                // Errors are shown as text but never passed to the listener.
                this.owner.showMessage("Error:" + response.getErrors());
            }
        }
        // Cleared for success, error and null results alike.
        this.owner.routingInProgress = false;
    }

    @Override
    protected com.graphhopper.GHResponse doInBackground(final Void... params) {
        return this.calculateRoute(params);
    }

    @Override
    protected void onPostExecute(final com.graphhopper.GHResponse o) {
        this.onRouteResult(o);
    }
}

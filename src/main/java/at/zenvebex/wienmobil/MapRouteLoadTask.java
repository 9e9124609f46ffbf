/*
 * Adds route shapes for the visible map area. onPreExecute saves the visible bounds and shows the
 * loading view, and loadRoutes queries LocationDatabase for trips in those bounds. showRoutes then
 * draws the trips not already on the map and calls the activity's red highlighting for lines and
 * polygons. Drawn shapes and their trips go into the activity's polygonsById, polylinesById and
 * itemsById maps, keyed by a trip time, and repeated runs use these to skip trips already shown.
 */
package at.zenvebex.wienmobil;

import android.os.AsyncTask;
import android.view.View;

import at.zenvebex.wienmobil.database.LocationDatabase;
import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.model.Trip;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

class MapRouteLoadTask extends AsyncTask<Void, Void, String> {

    final MapActivity activity;
    /**
     * Rebuilt on each run; it stays empty when there is no map or no current selection.
     */
    private List<Trip> results;
    /**
     * Visible region saved in onPreExecute, which must run before loadRoutes reads it.
     */
    private LatLngBounds bounds;

    MapRouteLoadTask(MapActivity activity) {
        this.activity = activity;
    }

    protected String loadRoutes(Void... params) {
        results = new ArrayList<>();

        if (activity.googleMap != null && activity.currentSelection != null) {
            // prepare db connection
            LocationDatabase db =  new LocationDatabase(activity);

            // determine type of data
            if (activity.currentSelection.isHighlighted()) {
                // load routes per active category
                for (Place p : activity.selectedEntries) {
                    // When the current selection is highlighted, trips are gathered for each
                    // active entry in selectedEntries and inactive entries add nothing; otherwise
                    // only the current selection is queried.
                    if (p.isActive()) {
                        // The min and max of the corner coordinates pass a box running from the
                        // lower to the upper latitude and longitude.
                        results.addAll(db.getItemsInBounds(p,
                                Math.min(bounds.northeast.latitude, bounds.southwest.latitude), Math.min(bounds.northeast.longitude, bounds.southwest.longitude),
                                Math.max(bounds.northeast.latitude, bounds.southwest.latitude), Math.max(bounds.northeast.longitude, bounds.southwest.longitude)));
                    }
                }
            } else {
                // load routes for current selection
                results.addAll(db.getItemsInBounds(activity.currentSelection,
                        Math.min(bounds.northeast.latitude, bounds.southwest.latitude), Math.min(bounds.northeast.longitude, bounds.southwest.longitude),
                        Math.max(bounds.northeast.latitude, bounds.southwest.latitude), Math.max(bounds.northeast.longitude, bounds.southwest.longitude)));
            }
            db.close();
        }
        return null;
    }

    protected void showRoutes(String result) {
        if (activity.googleMap != null) {
            // add shapes for loaded items
            for (Trip item : results) {
                // check whether item already added
                long id = (item.getEndTime() <= 0) ? item.getStartTime() : item.getEndTime();
                // The key is the end time, or the start time when the end time is 0 or negative,
                // so a trip with end 0 and start 1500 is keyed 1500. A finished trip already in
                // polygonsById, or an unfinished one already in polylinesById, is not drawn again.
                if (item.isFinished() && !activity.polygonsById.containsKey(id)) {
                    // add as map polygon
                    List polygons = new ArrayList<>();
                    polygons.add( activity.googleMap.addPolygon(
                            new PolygonOptions()
                                    .addAll(item.getStops())
                                    .strokeWidth(6.0F)
                                    .strokeColor(activity.getResources().getColor(R.color.map_line))
                                    .fillColor(activity.getResources().getColor(R.color.map_polygon))
                    ));
                    // Each key maps to a one-element list holding the added shape, and the trip is
                    // kept under the same key in itemsById.
                    activity.polygonsById.put(id, polygons);
                    activity.itemsById.put(id, item);

                } else if (!item.isFinished() && !activity.polylinesById.containsKey(id)) {
                    // add as map line
                    List polylines = new ArrayList<>();
                    polylines.add( activity.googleMap.addPolyline(
                            new PolylineOptions()
                                    .addAll(item.getStops())
                                    .width(4.0F)
                                    .color(activity.getResources().getColor(R.color.map_line))
                                    .zIndex(10.0F)
                                    .geodesic(true)
                    ));
                    activity.polylinesById.put(id, polylines);
                    activity.itemsById.put(id, item);
                }
            }
            // Called after the loop, so the shapes added in this run are already on the map when
            // highlighting runs.
            activity.highlightLines(R.color.red);
            activity.highlightPolygons(R.color.red);
        }

        // close loading status
        activity.findViewById(R.id.map_loading_status).setVisibility(View.GONE);
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(Void... params) {
        return loadRoutes(params);
    }

    @Override
    protected void onPostExecute(String result) {
        showRoutes(result);
    }

    @Override
    protected void onPreExecute() {
        // determine boundaries
        bounds = activity.googleMap.getProjection().getVisibleRegion().latLngBounds;

        // open loading status
        activity.findViewById(R.id.map_loading_status).setVisibility(View.VISIBLE);
        super.onPreExecute();
    }
}

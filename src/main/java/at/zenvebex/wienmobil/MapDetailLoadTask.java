/*
 * Loads the trips related to the activity's selected station from LocationDatabase in the
 * background and draws each one on the map afterwards, showing the map_loading_status view
 * meanwhile. loadFeatures fills the results list and showFeatures reads it on the UI thread, so
 * results only holds data once the background step has run.
 */
package at.zenvebex.wienmobil;

import android.os.AsyncTask;
import android.view.View;

import at.zenvebex.wienmobil.database.LocationDatabase;
import at.zenvebex.wienmobil.model.Trip;

import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

class MapDetailLoadTask extends AsyncTask<Void, Void, String> {

    final MapDetailActivity activity;
    /**
     * Replaced with a new list on each run; it stays empty when the map or selected station is
     * missing, and showFeatures then draws nothing.
     */
    private List<Trip> results;

    MapDetailLoadTask(MapDetailActivity activity) {
        this.activity = activity;
    }

    protected String loadFeatures(Void... params) {
        results = new ArrayList<>();

        if(activity.googleMap != null && activity.selectedStation != null) {
            // prepare db connection
            LocationDatabase db =  new LocationDatabase(activity);

            // find related features
            results.addAll(db.getRelatedItems(activity.selectedStation));

            db.close();
        }
        return null;
    }

    protected void showFeatures(String result) {

        // With no map, no shapes are added, but the loading view is still hidden below.
        if(activity.googleMap != null) {

            // add shapes for loaded items
            for (Trip item : results) {

                // Finished trips become filled polygons with a 6-pixel outline. Unfinished ones
                // become geodesic polylines 4 pixels wide at z-index 10, which draws them above
                // shapes left at the default z-index of 0.
                if (item.isFinished()) {

                    // add as map polygon
                    activity.googleMap.addPolygon(
                            new PolygonOptions()
                                    .addAll(item.getStops())
                                    .strokeWidth(6.0F)
                                    .strokeColor(activity.getResources().getColor(R.color.map_line))
                                    .fillColor(activity.getResources().getColor(R.color.map_polygon))
                    );

                } else {
                    // add as map line
                    activity.googleMap.addPolyline(
                            new PolylineOptions()
                                    .addAll(item.getStops())
                                    .width(4.0F)
                                    .color(activity.getResources().getColor(R.color.map_line))
                                    .zIndex(10.0F)
                                    .geodesic(true)
                    );
                }
            }
        }

        // close loading status
        activity.findViewById(R.id.map_loading_status).setVisibility(View.GONE);
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(Void... params) {
        return loadFeatures(params);
    }

    @Override
    protected void onPostExecute(String result) {
        showFeatures(result);
    }

    @Override
    protected void onPreExecute() {
        // open loading status
        activity.findViewById(R.id.map_loading_status).setVisibility(View.VISIBLE);
        super.onPreExecute();
    }
}

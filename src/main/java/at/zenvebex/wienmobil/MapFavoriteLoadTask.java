/*
 * Reloads favorite stops onto the favorites map. onPreExecute removes the current markers,
 * loadFavorites reads the favorites from FavoriteDatabase into activity.favorites, and
 * showFavorites adds a marker for each stop that has a position. It records each marker in
 * markerMap, then requests the marker route and fits the markers.
 */
package at.zenvebex.wienmobil;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import at.zenvebex.wienmobil.database.FavoriteDatabase;
import at.zenvebex.wienmobil.model.StopPlace;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

class MapFavoriteLoadTask extends AsyncTask<Void, Void, String> {

    final MapFavoriteActivity activity;

    MapFavoriteLoadTask(MapFavoriteActivity activity) {
        this.activity = activity;
    }

    protected String loadFavorites(Void... params) {

        FavoriteDatabase db =  new FavoriteDatabase(activity);
        // Written on the background thread and read by showFavorites, which runs only after this
        // step completes.
        activity.favorites = db.getFavorites();
        db.close();

        return null;
    }

    protected void showFavorites(String result) {

        // close loading status
        if (activity.loadingStatusView != null) {
            activity.loadingStatusView.setVisibility(View.GONE);
        }

        // iterate over all markers to add
        for (StopPlace p : activity.favorites) {

            // create marker
            if (p.getPosition() != null) {

                // create marker icon
                Bitmap bitmap = activity.loadBitmapTileDash(p.getPinIcon(), p.getCategoryIcon());
                // Stops without a position get no marker and stay out of markerMap; anchor 0.8
                // places the point 80% of the way down the icon.
                Marker m = activity.googleMap.addMarker(new MarkerOptions()
                        .position(p.getPosition())
                        .title(p.getDisplayName())
                        .anchor(0.5f, 0.8f)
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                );
                // markerMap links each map marker back to its stop, and onPreExecute uses it to
                // remove the markers on the next reload.
                activity.markerMap.put(m, p);

                // release bitmap
                bitmap.recycle();
            }
        }

        // refresh route
        activity.requestMarkerRoute();
        // Fitting comes after the loop, so every marker added above already exists when it runs.
        activity.fitMarkers();

        // requestMarkerRoute above runs only after every marker exists.
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(Void... params) {
        return loadFavorites(params);
    }

    @Override
    protected void onPostExecute(String result) {
        showFavorites(result);
    }

    @Override
    protected void onPreExecute() {

        // remove existing markers
        for (Marker m : activity.markerMap.keySet()) {
            // Every old marker goes through m.remove() before the map is cleared, so no stale marker
            // stays keyed.
            m.remove();
        }
        activity.markerMap.clear();

        // open loading status
        if (activity.loadingStatusView != null) {
            activity.loadingStatusView.setVisibility(View.VISIBLE);
        }

        super.onPreExecute();
    }
}

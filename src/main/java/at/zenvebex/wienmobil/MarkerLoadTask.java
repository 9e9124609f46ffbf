package at.zenvebex.wienmobil;

import android.graphics.Bitmap;
import android.view.View;

import at.zenvebex.wienmobil.fetch.ClusterManager;
import at.zenvebex.wienmobil.mapext.Cluster;
import at.zenvebex.wienmobil.model.PlaceInfo;

import java.util.HashMap;
import java.util.Set;

/**
 * Loads the places in the visible map area, clusters them, and builds one marker per cluster into
 * markerCache.
 */
class MarkerLoadTask extends ClusterManager {

    final RouteSearchActivity activity;

    MarkerLoadTask(RouteSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs in the background and returns null every time. The result lives in markerCache, which
     * is recreated at the start of each run.
     */
    protected String loadMarkers(Void... params) {
        markerCache = new HashMap<>();
        clear();
        // min and max put the two corners in order, so the query always gets the lower bound
        // before the upper bound on each axis.
        addItems(this.activity.stopDatabase.getPlacesInArea(this.activity.stopsLayer,
                Math.min(viewBounds.b.a, viewBounds.a.a), Math.min(viewBounds.b.b, viewBounds.a.b),
                Math.max(viewBounds.b.a, viewBounds.a.a), Math.max(viewBounds.b.b, viewBounds.a.b)));
        // Cancellation is checked between the costly steps and after each cluster. A cancelled run
        // stops early, and finishLoad ignores its cache.
        if (!isCancelled()) {
            Set<Cluster> clusters = clusterAt(zoom);
            if (!isCancelled()) {
                for (Cluster c : clusters) {
                    if (c.getSize() > 0) {
                        // The cluster's first item stands for the whole cluster and carries the
                        // cluster's bounds.
                        PlaceInfo place = c.getItems().iterator().next();
                        place.setBounds(c.getBounds());
                        Bitmap tile = null;
                        // A cluster with several items gets a tile showing the extra count, so 5
                        // places are drawn with 4. A single place gets its category icon instead.
                        if (c.getSize() > 1) {
                            tile = this.activity.loadBitmapTile(place.getPinIcon(), c.getSize() - 1);
                        } else {
                            tile = this.activity.loadBitmapTileDash(place.getPinIcon(), place.getCategoryIcon());
                        }
                        // The order is size minus one, so 0 for a lone place.
                        place.setOrder(c.getSize() - 1);
                        markerCache.put(new com.google.android.gms.maps.model.MarkerOptions().a(c.getCenter())
                                .a(place.getDisplayName()).a(0.5f, 1.f)
                                .a(com.google.android.gms.maps.model.b_2.a(tile)), place);
                        tile.recycle();
                    }
                    if (isCancelled()) {
                        return null;
                    }
                }
                // Clears the clustered items; markerCache still holds the places.
                clear();
            }
        }
        return null;
    }

    @Override
    protected String doInBackground(Void... params) {
        return loadMarkers(params);
    }

    protected void finishLoad(String result) {
        // Markers are refreshed only by an uncancelled run with a non-empty cache. The loading
        // view is hidden in every case.
        if (!isCancelled() && this.activity.googleMap != null && markerCache != null) {
            if (markerCache.size() > 0) {
                this.activity.refreshMarkers(markerCache, activity.originMarker, activity.destinationMarker);
            }
        }
        if (this.activity.loadingStatusView != null) {
            this.activity.loadingStatusView.setVisibility(View.GONE);
        }
        super.onPostExecute(result);
    }

    @Override
    protected void onPostExecute(String result) {
        finishLoad(result);
    }

    @Override
    protected void onPreExecute() {
        // Zoom and bounds are captured here on the UI thread, because doInBackground runs off it
        // and reads only these fields.
        zoom = this.activity.googleMap.b().b;
        viewBounds = this.activity.googleMap.d().a().e;
        if (this.activity.loadingStatusView != null) {
            this.activity.loadingStatusView.setVisibility(View.VISIBLE);
        }
        super.onPreExecute();
    }
}

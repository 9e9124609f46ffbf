/*
 * Turns the platforms inside the current camera view into clustered map markers off the UI thread.
 * onPreExecute reads zoom and visible bounds from the map. loadMarkers queries and clusters using
 * only those captured values. finishLoad then hands the cache to the activity and hides the
 * loading view. Cancellation is checked between steps and after each cluster, and a cancelled run
 * leaves the map's markers as they were.
 */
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
 * cache.
 */
class MarkerLoadTask extends ClusterManager {

    final RouteSearchActivity activity;

    MarkerLoadTask(RouteSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs in the background and returns null every time. The result lives in cache, which
     * is recreated at the start of each run.
     */
    protected String loadMarkers(Void... params) {
        // Assigning a new map instead of clearing the old one leaves any map handed to the
        // activity by an earlier run unchanged by this run.
        cache = new HashMap<>();
        clear();
        // The query receives minimum latitude, minimum longitude, maximum latitude and maximum
        // longitude, in that order. For example, bounds with latitudes 48.3 and 48.1 pass 48.1
        // first and 48.3 third, whichever corner holds which.
        addItems(this.activity.stopDatabase.findPlatformsInArea(this.activity.stopsLayer,
                Math.min(viewBounds.northeast.latitude, viewBounds.southwest.latitude), Math.min(viewBounds.northeast.longitude, viewBounds.southwest.longitude),
                Math.max(viewBounds.northeast.latitude, viewBounds.southwest.latitude), Math.max(viewBounds.northeast.longitude, viewBounds.southwest.longitude)));
        if (!isCancelled()) {
            Set<Cluster> clusters = clusterAt(zoomLevel);
            if (!isCancelled()) {
                for (Cluster c : clusters) {
                    if (c.getSize() > 0) {
                        // The cluster's first item stands for the whole cluster: it receives the
                        // cluster bounds and supplies the marker's title and icon.
                        PlaceInfo place = (PlaceInfo) c.getItems().iterator().next();
                        place.setBounds(c.getBounds());
                        Bitmap tile = null;
                        if (c.getSize() > 1) {
                            // A cluster of several items gets a tile built from the pin icon and
                            // the size minus one, for example 4 for a cluster of 5. A single item
                            // gets a tile from its pin and category icons.
                            tile = this.activity.loadBitmapTile(place.getPinIcon(), c.getSize() - 1);
                        } else {
                            tile = this.activity.loadBitmapTileDash(place.getPinIcon(), place.getCategoryIcon());
                        }
                        // The order is the size minus one, so 0 marks a cluster holding just one
                        // place.
                        place.setOrder(c.getSize() - 1);
                        cache.put(new com.google.android.gms.maps.model.MarkerOptions().position(c.getCenter())
                                .title(place.getDisplayName()).anchor(0.5f, 1.f)
                                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(tile)), place);
                    }
                    // A cancelled run returns here with a partly filled cache, which finishLoad
                    // then skips.
                    if (isCancelled()) {
                        return null;
                    }
                }
                // Clears the clustered items; cache still holds the places.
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
        // Markers are refreshed only if the task was not cancelled, the map exists and the cache
        // is non-empty; an empty result leaves the existing markers in place.
        if (!isCancelled() && this.activity.googleMap != null && cache != null) {
            if (cache.size() > 0) {
                this.activity.refreshMarkers(cache, activity.originMarker, activity.destinationMarker);
            }
        }
        // The loading view is hidden whatever happened above, including after cancellation.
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
        // Zoom and bounds are read here because GoogleMap must be queried on the UI thread; the
        // background step only uses these captured values.
        zoomLevel = this.activity.googleMap.getCameraPosition().zoom;
        viewBounds = this.activity.googleMap.getProjection().getVisibleRegion().latLngBounds;
        if (this.activity.loadingStatusView != null) {
            this.activity.loadingStatusView.setVisibility(View.VISIBLE);
        }
        super.onPreExecute();
    }
}

/*
 * Loads events of the activity's category inside the visible map region from EventDatabase, as a
 * staged task. They become marker options in the inherited cache, each mapped to its place.
 * onPreExecute captures zoom and visible bounds, loadMarkers queries and builds icons, and
 * showMarkers passes the cache to the activity unless the task was cancelled. More than 20 results
 * are clustered at the captured zoom; 20 or fewer get one marker each.
 */
package at.zenvebex.wienmobil;

import android.graphics.Bitmap;
import android.view.View;

import at.zenvebex.wienmobil.database.EventDatabase;
import at.zenvebex.wienmobil.fetch.ClusterManager;
import at.zenvebex.wienmobil.mapext.Cluster;
import at.zenvebex.wienmobil.model.Event;
import at.zenvebex.wienmobil.model.PlaceInfo;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

class MapEventsLoadTask extends ClusterManager {

    final MapEventsActivity activity;

    MapEventsLoadTask(MapEventsActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    protected String loadMarkers(Void... params) {
        // A fresh cache and emptied cluster items keep anything from an earlier viewport from
        // carrying over.
        cache = new HashMap<>();
        clear();

        // load markers from DB
        EventDatabase db =  new EventDatabase(activity);
        // Taking the min and max of the two corners gives the query a lower-to-upper box whatever
        // order the corners hold. For example, latitudes 48.3 and 48.1 pass 48.1 as the minimum
        // and 48.3 as the maximum.
        List<Event> items = db.findInBounds(
                activity.category,
                Math.min(viewBounds.northeast.latitude, viewBounds.southwest.latitude), Math.min(viewBounds.northeast.longitude, viewBounds.southwest.longitude),
                Math.max(viewBounds.northeast.latitude, viewBounds.southwest.latitude), Math.max(viewBounds.northeast.longitude, viewBounds.southwest.longitude)
        );

        db.close();

        // check if task is cancelled
        if (isCancelled()) {
            return null;
        }

        // create marker icons
        if(items.size() > 20) {

            // create clustered markers
            addItems(items);
            // Reached only when more than 20 events were found: 21 events are clustered here,
            // while 20 would take the one-marker-per-event branch below.
            for (Cluster c : (Set<Cluster>) clusterAt(zoomLevel)) {
                if ((c.getItems() != null) && (c.getItems().size() > 0)) {

                    // fetch properties from (first) item
                    PlaceInfo p = (PlaceInfo) c.getItems().iterator().next();
                    // The first item carries the cluster's bounds and, below, its order, so the
                    // place behind the marker describes the whole cluster.
                    p.setBounds(c.getBounds());

                    // create new marker icon
                    Bitmap bm;
                    if (c.getSize() > 1) {
                        // A cluster of 5 loads numbered tile 4 of the first item's pin icon; a
                        // single item gets the dash tile with its category icon.
                        bm = activity.loadBitmapTile(p.getPinIcon(), c.getSize() - 1);
                    } else {
                        bm = activity.loadBitmapTileDash(p.getPinIcon(), p.getCategoryIcon());
                    }
                    p.setOrder(c.getSize() - 1);
                    cache.put(
                            new MarkerOptions()
                                    .position(c.getCenter())
                                    .title(p.getDisplayName())
                                    .anchor(0.5F, 1.0F)
                                    .icon(BitmapDescriptorFactory.fromBitmap(bm)),
                            p
                    );
                }

                if (isCancelled()) {
                    return null;
                }
            }
            // Cluster items are cleared after use so the next run starts empty.
            clear();

        } else {
            // Unclustered markers sit at each event's own position rather than a cluster centre,
            // and their order is not set here.
            for (PlaceInfo p : items) {
                // create labeled marker icons
                Bitmap  bm = activity.loadBitmapTileDash(p.getPinIcon(), p.getCategoryIcon());
                cache.put(
                        new MarkerOptions()
                                .position(p.getPosition())
                                .title(p.getDisplayName())
                                .anchor(0.5F, 1.0F)
                                .icon(BitmapDescriptorFactory.fromBitmap(bm)),
                        p
                );

                if (isCancelled()) {
                    return null;
                }
            }
        }

        // clean up
        items.clear();
        return null;
    };

    protected void showMarkers(String result) {
        // A task cancelled after its background work still hides the loading view but shows no
        // markers.
        if (!isCancelled() && (activity.googleMap != null) && (cache != null) && (cache.size() > 0)) {
            activity.showMarkers(cache);
        }

        if (activity.loadingStatusView != null) {
            activity.loadingStatusView.setVisibility(View.GONE);
        }

        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(Void... o) {
        return loadMarkers(o);
    }

    @Override
    protected void onPostExecute(String o) {
        showMarkers(o);
    }

    @Override
    protected void onPreExecute() {

        // read current zoom level and visible bounds
        zoomLevel = activity.googleMap.getCameraPosition().zoom;
        // The map is queried here on the UI thread; loadMarkers only reads the saved zoom and
        // bounds.
        viewBounds = activity.googleMap.getProjection().getVisibleRegion().latLngBounds;
        if (activity.loadingStatusView != null) {
            activity.loadingStatusView.setVisibility(View.VISIBLE);
        }

        super.onPreExecute();
    };

}

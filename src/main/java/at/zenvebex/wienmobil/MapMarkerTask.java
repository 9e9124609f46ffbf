/*
 * Builds markers for transit platforms in the visible map area on a worker thread and shows them
 * on the UI thread, clustering them when there are many. onPreExecute cancels a running
 * PolylineTask and records zoom and visible bounds, doInBackground queries platforms and fills the
 * marker cache, and onPostExecute shows the cache and starts a new PolylineTask. The zoom and
 * bounds must be set before the background step because the query and clustering read them.
 */
package at.zenvebex.wienmobil;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import at.zenvebex.wienmobil.database.WienerLinienDatabase;
import at.zenvebex.wienmobil.fetch.ClusterManager;
import at.zenvebex.wienmobil.mapext.Cluster;
import at.zenvebex.wienmobil.model.PlaceInfo;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;

/**
 * Loads map markers or clusters in a background thread
 */
class MapMarkerTask extends ClusterManager {

	final MapTransitActivity activity;

	MapMarkerTask(MapTransitActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returns null in every path; the useful result is the filled cache, not the string.
	 */
	protected String loadMarkers(Void... nothing) {

		// reset pending markers and clusters
		this.cache = new HashMap<MarkerOptions, PlaceInfo>();
		clear();

		// query visible markers
		WienerLinienDatabase database = new WienerLinienDatabase(activity);
		// Min and max of both corners give the south, west, north and east edges in the order the
		// query takes.
		List<PlaceInfo> items = database.findPlatformsInArea(activity.stopPlace,
				Math.min(this.viewBounds.northeast.latitude, this.viewBounds.southwest.latitude),
				Math.min(this.viewBounds.northeast.longitude, this.viewBounds.southwest.longitude),
				Math.max(this.viewBounds.northeast.latitude, this.viewBounds.southwest.latitude),
				Math.max(this.viewBounds.northeast.longitude, this.viewBounds.southwest.longitude));
		// Every early return closes the database first; in the cluster branch it is already closed
		// once the items are added.
		if (isCancelled()) {
			database.close();
			return null;
		}

		// create clusters and add bitmaps if more than 20 markers are visible
		if (items.size() > 20) {

			// Over 20 items, such as 21, are grouped into clusters for the recorded zoom; 20 or
			// fewer take the plain-marker branch.
			this.addItems(items);
			database.close();

			for (Object element : this.clusterAt(zoomLevel)) {
				Cluster cluster = (Cluster) element;
				if (cluster.getItems() != null && cluster.getItems().size() > 0) {
					// The cluster's first item stands for it, taking the cluster's bounds and, as
					// order, the count of other items, so 5 for a cluster of 6.
					PlaceInfo item = (PlaceInfo) cluster.getItems().iterator().next();
					item.setBounds(cluster.getBounds());
					Bitmap bitmap = null;
					if (cluster.getSize() > 1) {
						// A cluster of several items gets a tile showing the extra count; a
						// single-item cluster gets the same icon as a plain marker.
						bitmap = activity.loadBitmapTile(item.getPinIcon(), cluster.getSize() - 1);
					} else {
						bitmap = activity.loadBitmapTileDash(item.getPinIcon(), item.getCategoryIcon());
					}
					item.setOrder(cluster.getSize() - 1);
					// Cluster markers sit at the cluster's centre, not at the item's own position.
					this.cache.put(new MarkerOptions().position(cluster.getCenter())
							.title(item.getDisplayName())
							.anchor(0.5f, 1f)
							.icon(BitmapDescriptorFactory.fromBitmap(bitmap)), item);
				}
				if (isCancelled()) {
					return null;
				}
			}
			clear();
			items.clear();

		} else {

			// create plain markers with generated bitmaps
			for (final PlaceInfo item : items) {
				Bitmap bitmap = activity.loadBitmapTileDash(item.getPinIcon(), item.getCategoryIcon());
				this.cache.put(new MarkerOptions().position(item.getPosition())
						.title(item.getDisplayName())
						.anchor(0.5f, 1f)
						.icon(BitmapDescriptorFactory.fromBitmap(bitmap)), item);
				if (isCancelled()) {
					database.close();
					return null;
				}
			}
			database.close();
			items.clear();

		}

		// done
		return null;

	}

	protected void showMarkers(String result) {

		// Markers are shown only if the map exists, something was cached and the task was not
		// cancelled.
		if (this.activity.googleMap != null && this.cache != null && this.cache.size() > 0 && !isCancelled()) {
			// show cached markers on map
			activity.showMarkers(this.cache);
		}

		if (!isCancelled()) {
			// clear previous route task
			if (this.activity.polylineTask != null && this.activity.polylineTask.getStatus() == AsyncTask.Status.RUNNING) {
				this.activity.polylineTask.cancel(true);
				this.activity.polylineTask = null;
			}
			// start new route task
			this.activity.polylineTask = new PolylineTask(activity);
			this.activity.polylineTask.execute(new Void[0]);
		}

		// hide loading indicator
		if (this.activity.loadingStatusView != null) {
			this.activity.loadingStatusView.setVisibility(View.GONE);
		}

		// super
		super.onPostExecute(result);

	}

	@Override
	protected String doInBackground(Void... nothing) {
		return loadMarkers(nothing);
	}

	@Override
	protected void onPostExecute(String result) {
		showMarkers(result);
	}

	@Override
	protected void onPreExecute() {

		// cancel and reset polyline task
		if (this.activity.polylineTask != null && this.activity.polylineTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			this.activity.polylineTask.cancel(true);
			this.activity.polylineTask = null;
		}

		// get current zoom level
		this.zoomLevel = this.activity.googleMap.getCameraPosition().zoom;

		// get current viewport bounds
		this.viewBounds = this.activity.googleMap.getProjection().getVisibleRegion().latLngBounds;

		// show some waiting indicator
		if (this.activity.loadingStatusView != null) {
			this.activity.loadingStatusView.setVisibility(View.VISIBLE);
		}

		super.onPreExecute();

	}

}

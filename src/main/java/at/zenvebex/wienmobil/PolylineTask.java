/*
 * Loads transit route geometries around the visible map area on a worker thread and redraws them
 * as polylines, highlighting lines named in the activity's search text. onPreExecute records the
 * map projection and zoom on the UI thread, doInBackground queries the database into
 * activity.serviceLines, and onPostExecute draws the new polylines before removing the old ones.
 * Drawn polylines are kept per line name in activity.polylinesByLine, which each run replaces.
 */
package at.zenvebex.wienmobil;

import android.os.AsyncTask;
import android.view.View;

import at.zenvebex.wienmobil.database.WienerLinienDatabase;
import at.zenvebex.wienmobil.model.ServiceLine;
import at.zenvebex.wienmobil.social.AppUtils;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;

/**
 * Loads polylines in a background thread
 */
class PolylineTask extends AsyncTask {

	final MapTransitActivity activity;

	/**
	 * Recorded in onPreExecute; stays null when the map was null, and then no query runs.
	 */
	private Projection map;
	private float zoom;

	PolylineTask(MapTransitActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returns null in every case; the result is left in activity.serviceLines, which keeps its old
	 * value when the projection is null.
	 */
	protected String queryRoutes(Void... nothing) {

		// get viewport bounds again
		if (this.map != null) {
			LatLngBounds bounds = this.map.getVisibleRegion().latLngBounds;
			WienerLinienDatabase database = new WienerLinienDatabase(activity);
			// Each edge is widened by 0.01 degrees, so a south edge at 48.20 queries from 48.19
			// and routes just outside the view load too; the last flag is true only above zoom 14.
			activity.serviceLines = database.findGeometriesInArea(Math.min(bounds.northeast.latitude,
							bounds.southwest.latitude) - 0.01,
					Math.min(bounds.northeast.longitude, bounds.southwest.longitude) - 0.01,
					Math.max(bounds.northeast.latitude, bounds.southwest.latitude) + 0.01,
					Math.max(bounds.northeast.longitude, bounds.southwest.longitude) + 0.01,
					this.zoom > 14.0F);
			database.close();
		}

		// done
		return null;

	}

	protected void drawRoutes(String result) {

		if (!isCancelled()) {

			// detach previous polylines
			HashMap<String, List<Polyline>> prevPolylines =
					new HashMap<String, List<Polyline>>();
			// Old polylines are set aside and the map emptied first, so they are removed only
			// after the new ones are drawn.
			prevPolylines.putAll(activity.polylinesByLine);
			this.activity.polylinesByLine.clear();

			// render all routes for given bounding rect
			if (this.activity.googleMap != null && this.activity.serviceLines != null && this.activity.serviceLines.size() > 0) {

				// array of selected line labels
				String[] lineLabels = null;

				// split the service lines if there are several
				if (this.activity.searchText != null) {
					// A search like "U1, 13A" splits at the comma into two labels, each trimmed
					// below; text without a comma is one label; null text selects no line.
					if (this.activity.searchText.contains(",")) {
						lineLabels = this.activity.searchText.split(",");
					} else {
						lineLabels = new String[]{this.activity.searchText};
					}
				}

				// add service lines to map, color them according to selected lines
				for (ServiceLine serviceLine : (List<ServiceLine>) this.activity.serviceLines) {
					boolean selected = false;

					// look whether the service lines is part of the selected lines
					if (lineLabels != null) {
						for (String lineLabel : lineLabels) {
							// A line matches when its name holds the trimmed label between pipes,
							// so label 13A matches a name containing |13A|.
							if (serviceLine.getName().contains("|" + lineLabel.trim() + "|")) {
								selected = true;
								break;
							}
						}
					}

					// define color of the service line
					int lineColor = R.color.green;
					// Selected lines get red as base color; with a search active the rest get the
					// faded color and the faded flag, otherwise green stays the base for
					// AppUtils.getLineColor.
					if (selected) {
						lineColor = R.color.red;
					} else if (lineLabels != null) {
						lineColor = R.color.green_opacity;
					}

					// create polyline over google maps
					lineColor = AppUtils.getLineColor(serviceLine, lineColor, (lineColor == R.color.green_opacity));
					try {
						// Several service lines can share a name, so each name keeps a list of
						// polylines.
						if (!this.activity.polylinesByLine.containsKey(serviceLine.getName())) {
							this.activity.polylinesByLine.put(serviceLine.getName(),
									new ArrayList<Polyline>());
						}
						((List) this.activity.polylinesByLine.get(serviceLine.getName())).add(
								this.activity.googleMap.addPolyline(new PolylineOptions()
										.addAll(serviceLine.getItems())
										.width(4.0F)
										.color(this.activity.getResources().getColor(lineColor))
										.zIndex(10.0F)));
					} catch (ConcurrentModificationException e) {
						// ignore
					}

					if (isCancelled()) {
						break;
					}
				}

			}

			// unregister previous polylines
			for (String routeName : prevPolylines.keySet()) {
				// Removal runs even when the new route set is empty, so a query returning nothing
				// clears the old routes.
				for (int k = 0; k < prevPolylines.get(routeName).size(); k++) {
					prevPolylines.get(routeName).get(k).remove();
				}
			}
			prevPolylines.clear();

		}

		// hide loading indicator
		this.activity.findViewById(R.id.map_loading_status).setVisibility(View.GONE);
		super.onPostExecute(result);

	}

	@Override
	protected Object doInBackground(Object[] nothing) {
		return queryRoutes((Void[]) nothing);
	}

	@Override
	protected void onPostExecute(Object result) {
		drawRoutes((String) result);
	}

	@Override
	protected void onPreExecute() {

		// show some waiting indicator
		this.activity.findViewById(R.id.map_loading_status).setVisibility(View.VISIBLE);

		// get current viewport bounds
		if (this.activity.googleMap != null) {
			// Read on the UI thread for the background query; without a map, projection and zoom
			// stay unset and no query runs.
			this.map = this.activity.googleMap.getProjection();

			// get zoom level
			this.zoom = this.activity.googleMap.getCameraPosition().zoom;
		}

		super.onPreExecute();

	}

}

package at.zenvebex.wienmobil;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import at.zenvebex.wienmobil.database.WienerLinienDatabase;
import at.zenvebex.wienmobil.model.Departure;
import at.zenvebex.wienmobil.model.PlaceInfo;
import at.zenvebex.wienmobil.model.ServiceLine;
import at.zenvebex.wienmobil.social.AppUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;

/**
 * Loads a line's stops in a background thread
 */
class LineStopsTask extends AsyncTask {

	final MapTransitLineActivity activity;

	// pending markers
	protected HashMap<com.google.android.gms.maps.model.MarkerOptions, PlaceInfo> markerMap =
			new HashMap<com.google.android.gms.maps.model.MarkerOptions, PlaceInfo>();

	LineStopsTask(MapTransitLineActivity activity) {
		this.activity = activity;
	}

	/**
	 * Runs on the worker thread. It sets activity.lineStops and closes the database before any
	 * bitmap work.
	 */
	protected String loadStops(Void... nothing) {

		// find all map markers and lines for the given transit line and direction
		WienerLinienDatabase database = new WienerLinienDatabase(activity);
		this.activity.lineStops = database.findGeometriesByLabel(this.activity.transitName);
		List<PlaceInfo> items = database.findPlatformsByLine(this.activity.stopRepository,
				this.activity.transitName,
				this.activity.transitDirection);
		database.close();

		// add platform markers to map
		for (final PlaceInfo item : items) {

			// create bitmap for the marker
			Bitmap bitmap;
			// Every item is cast to Departure. A platform whose end time equals stationId gets the
			// red pin, and all others get their own pin.
			if (((Departure) item).getEndTime() == this.activity.stationId) {
				bitmap = activity.loadBitmapTileDash(R.drawable.pin_ic_red, item.getCategoryIcon());
			} else {
				bitmap = activity.loadBitmapTileDash(item.getPinIcon(), item.getCategoryIcon());
			}

			markerMap.put(new com.google.android.gms.maps.model.MarkerOptions()
					.position(item.getPosition())
					.title(item.getDisplayName())
					.anchor(0.5f, 1f)
					.icon(BitmapDescriptorFactory.fromBitmap(bitmap)), item);

			// Checked after each marker. A cancelled run never reaches drawStops, because
			// AsyncTask skips onPostExecute after a cancel.
			if (isCancelled()) {
				break;
			}

		}

		// finished loading markers
		return null;

	}

	protected void drawStops(String result) {

		// don't proceed if user canceled
		if (!isCancelled()) {

			// show pending markers on map
			if (this.activity.googleMap != null && this.markerMap != null && this.markerMap.size() > 0 && !isCancelled()) {
				activity.showMarkers(this.markerMap);
			}

			// previous line
			List<Polyline> prevPolylines = new ArrayList<Polyline>();
			// Old lines are kept in a copy and cleared from the activity's list, so the list only
			// holds this run's lines.
			prevPolylines.addAll(this.activity.pendingItems);
			this.activity.pendingItems.clear();

			// add service line to map
			if (this.activity.googleMap != null && this.activity.lineStops != null && this.activity.lineStops.size() > 0) {
				// update bounds: instantiate a builder to create a bounds box
				LatLngBounds.Builder boundsBuilder =
						new LatLngBounds.Builder();

				// add service lines to map
				for (ServiceLine serviceLine : (List<ServiceLine>) this.activity.lineStops) {

					// base color of the service line
					int lineColor = R.color.green;

					// create polyline over google maps
					lineColor = AppUtils.getLineColor(serviceLine, lineColor, false);
					try {
						for (LatLng latLng : (List<LatLng>) serviceLine.getItems()) {
							// Every point of every line goes into the builder, so the camera below
							// covers the whole route.
							boundsBuilder.include(latLng);
						}
						this.activity.pendingItems.add(this.activity.googleMap.addPolyline(new PolylineOptions()
								.addAll(serviceLine.getItems())
								.width(4.0F)
								.color(this.activity.getResources().getColor(lineColor))
								.zIndex(10.0F)));
					} catch (ConcurrentModificationException e) {
						// ignore
					}

					// exit if loading was aborted
					if (isCancelled()) {
						break;
					}

				}

				// recenter map
				try {
					// Uses 48 px padding. If no point was included, build() throws, and the camera
					// then stays where it was.
					this.activity.googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 48));
				} catch (Exception e) {
					// ignore
				}
			}

			// unregister previous lines
			for (Polyline polyline : prevPolylines) {
				// Old lines go only after the new ones are added.
				polyline.remove();
			}
			prevPolylines.clear();
		}

		// hide loading indicator
		this.activity.findViewById(R.id.map_loading_status).setVisibility(View.GONE);
		super.onPostExecute(result);

	}

	@Override
	protected Object doInBackground(Object[] nothing) {
		return loadStops();
	}

	@Override
	protected void onPostExecute(Object result) {
		drawStops((String) result);
	}

	@Override
	protected void onPreExecute() {

		// show some waiting indicator
		this.activity.findViewById(R.id.map_loading_status).setVisibility(View.VISIBLE);

		super.onPreExecute();

	}

}

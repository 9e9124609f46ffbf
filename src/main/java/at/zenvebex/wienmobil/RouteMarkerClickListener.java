/*
 * Opens the info window of a tapped marker on the route detail map; returning true marks the click
 * as handled, so the map skips its default reaction.
 */
package at.zenvebex.wienmobil;

import com.google.android.gms.maps.model.Marker;

class RouteMarkerClickListener implements com.google.android.gms.maps.GoogleMap.OnMarkerClickListener {

	final RouteDetailActivity activity;

	RouteMarkerClickListener(RouteDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {

		marker.showInfoWindow();

		return true;
	}

}

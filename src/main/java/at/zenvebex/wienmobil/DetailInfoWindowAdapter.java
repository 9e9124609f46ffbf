/*
 * Supplies each marker's info window by asking the detail activity to build a view for the marker
 * and its current vehicle.
 */
package at.zenvebex.wienmobil;

import android.view.View;

import com.google.android.gms.maps.model.Marker;

class DetailInfoWindowAdapter implements com.google.android.gms.maps.GoogleMap.InfoWindowAdapter {

	final MapTransitDetailActivity activity;

	DetailInfoWindowAdapter(MapTransitDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return this.activity.createInfoWindow(marker, this.activity.vehicle);
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Returning null is harmless here, since the map asks for contents only when getInfoWindow
		// returns null.
		return null;
	}

}

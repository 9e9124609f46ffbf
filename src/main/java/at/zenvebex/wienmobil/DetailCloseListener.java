/*
 * Finishes the detail map activity whenever any marker's info window is tapped, so that tap closes
 * the screen.
 */
package at.zenvebex.wienmobil;

import com.google.android.gms.maps.model.Marker;

class DetailCloseListener implements com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener {

	final MapTransitDetailActivity activity;

	DetailCloseListener(MapTransitDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		this.activity.finish();
	}

}

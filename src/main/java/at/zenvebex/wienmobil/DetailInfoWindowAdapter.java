package at.zenvebex.wienmobil;

import android.view.View;

import com.google.android.gms.maps.model.Marker;

class DetailInfoWindowAdapter implements com.google.android.gms.maps.j {

	final MapTransitDetailActivity activity;

	DetailInfoWindowAdapter(MapTransitDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public View a(Marker marker) {
		// Always shows the activity's placeInfo. The marker argument is only passed along.
		return this.activity.createInfoWindow(marker, this.activity.placeInfo);
	}

	@Override
	public View b(Marker marker) {
		return null;
	}

}

package at.zenvebex.wienmobil;

import com.google.android.gms.maps.model.e;

class RouteMarkerClickListener implements com.google.android.gms.maps.n {

	final RouteDetailActivity activity;

	RouteMarkerClickListener(RouteDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean a_(e marker) {

		marker.d();

		return true;
	}

}

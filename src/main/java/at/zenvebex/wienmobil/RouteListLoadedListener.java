/*
 * Replaces the route list activity's trips with a newly loaded list, keeps the raw JSON beside it
 * and refreshes the list view. A null trip list leaves the list empty, while the JSON is stored
 * even when null.
 */
package at.zenvebex.wienmobil;

import java.util.List;

import org.json.JSONArray;

import at.zenvebex.wienmobil.fetch.TripListener;

/**
 * A listener which is triggered when route information has finished loading
 * 
 */
class RouteListLoadedListener implements TripListener {

	final RouteListActivity activity;

	RouteListLoadedListener(RouteListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTripsFound(List trips, JSONArray routesJson) {
		activity.routes.clear();
		
		if (trips != null) {
			activity.routes.addAll(trips);
		}

		activity.routesJson = routesJson;
		activity.updateListContent();
	}
}

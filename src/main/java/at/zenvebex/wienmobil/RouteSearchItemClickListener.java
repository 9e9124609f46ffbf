/*
 * Copies a saved route picked from the favourites list into the route search form. Origin and
 * destination names, ids and positions are set and both text fields are filled. The old origin and
 * destination markers are replaced by new overlays, then the sliding menu shows the content and
 * the Vienna overlays are shown again.
 */
package at.zenvebex.wienmobil;

import android.view.View;
import android.widget.AdapterView;

import at.zenvebex.wienmobil.adapter.StopAutoCompleteAdapter;
import at.zenvebex.wienmobil.model.SavedLocation;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.Set;

/**
 * Fills origin and destination from a selected saved route.
 * 
 */
class RouteSearchItemClickListener implements AdapterView.OnItemClickListener {

	final RouteSearchActivity activity;

	RouteSearchItemClickListener(RouteSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id) {
	
		SavedLocation sl = null;

		// A position beyond the favourites list, or a null list, leaves sl null, and the click
		// then does nothing.
		if ((activity.routeFavorites != null) && (activity.routeFavorites.size() > position))
			sl = (SavedLocation) activity.routeFavorites.get(position);

		if (sl != null) {
			// Both adapters are detached while the field texts are set, so no suggestions are
			// filtered for the restored names; each adapter is reattached after its field is
			// filled.
			activity.fromField.setAdapter((StopAutoCompleteAdapter) null);
			activity.toField.setAdapter((StopAutoCompleteAdapter) null);

			// A positive place id means the origin is a stop, so it is shown by name and its id is
			// kept; otherwise the street address is shown and the stop id becomes 0. The
			// destination below follows the same rule using stopId.
			if (sl.getPlaceId() > 0L) {
				activity.fromField.setText(sl.getName());
				activity.originName = sl.getName();
				activity.originStopUid = sl.getPlaceId();
			} else {
				activity.fromField.setText(sl.getAddress());
				activity.originName = sl.getAddress();
				activity.originStopUid = 0L;
			}

			activity.originLocation = new LatLng(sl.getLatitude(), sl.getLongitude());

			activity.fromField.setAdapter(activity.fromAdapter);

			if (activity.originMarker != null) {

				// The first markerMap marker at the old origin's position is made visible again
				// before the old origin marker is removed and cleared.
				for (Marker marker : (Set<Marker>) activity.markerMap.keySet()) {

					if (marker.getPosition().equals(activity.originMarker.getPosition())) {
						marker.setVisible(true);
						break;
					}
				}

				activity.originMarker.remove();
				activity.originMarker = null;
			}

			if (activity.originLocation != null)
				activity.originMarker = activity.showMapnikOverlay();

			if (sl.getStopId() > 0L) {
				activity.toField.setText(sl.getStopName());
				activity.destinationName = sl.getStopName();
				activity.destinationUid = sl.getStopId();
			} else {
				activity.toField.setText(sl.getStopAddress());
				activity.destinationName = sl.getStopAddress();
				activity.destinationUid = 0L;
			}

			activity.destinationLocation = new LatLng(sl.getStopLatitude(), sl.getStopLongitude());

			if (activity.destinationMarker != null) {

				for (Marker marker : (Set<Marker>) activity.markerMap.keySet()) {

					if (marker.getPosition().equals(activity.destinationMarker.getPosition())) {
						marker.setVisible(true);
						break;
					}
				}

				activity.destinationMarker.remove();
				activity.destinationMarker = null;
			}

			if (activity.destinationLocation != null)
				activity.destinationMarker = activity.showMapQuestOverlay();

			activity.toField.setAdapter(activity.toAdapter);

			activity.slidingMenu.showContent(true);

			// The header is shown again only in transit mode.
			if (activity.travelMode.equals("transit"))
				activity.headerContainer.setVisibility(View.VISIBLE);

			activity.showViennaOverlays();
		}


	}
}

/*
 * Searches transit stops by activity.filterText for ListTransitActivity and shows them. The search
 * uses the activity's stored bounds, else a box around the last known location; an empty result
 * falls back to a search over all stops. Matching favorites are flagged, and the list is rebuilt
 * under activity.lock once activity.running is false. Helpers opened in onPreExecute are closed in
 * onPostExecute or onCancelled.
 */
package at.zenvebex.wienmobil;

import android.os.AsyncTask;
import android.view.View;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.FavoriteDatabase;
import at.zenvebex.wienmobil.database.WienerLinienDatabase;
import at.zenvebex.wienmobil.model.PlaceInfo;
import at.zenvebex.wienmobil.model.StopPlace;

import java.util.ArrayList;
import java.util.List;

/*
 * AsyncTask, um Haltestellen zu suchen
 */
class TransitSearchTask extends AsyncTask<Void, Void, String> {

	private List<PlaceInfo> results;

	private WienerLinienDatabase transitRepository;
	private FavoriteDatabase favoriteRepository;
	
	final ListTransitActivity activity;
	
	TransitSearchTask(ListTransitActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.findViewById(R.id.list_loading_status).setVisibility(View.VISIBLE);
		this.favoriteRepository = new FavoriteDatabase(activity);
		this.transitRepository = new WienerLinienDatabase(activity);
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		this.results = new ArrayList<PlaceInfo>();
		// Stored bounds are used only when all four values are above zero. Otherwise the box is
		// the location plus or minus 0.005 on both axes; for example, longitude 16.370 gives
		// 16.365 to 16.375. With neither bounds nor a location, nothing is searched here.
		if (activity.minLat > 0 && activity.minLng > 0 && activity.maxLat > 0 && activity.maxLng > 0) {
			// search stops within the stored bounds
			this.results.addAll(this.transitRepository.findStopsInAreaByName(activity.resources, activity.minLat, activity.minLng, activity.maxLat, activity.maxLng, activity.filterText));
		} else if (activity.hasLocation()) {
			// search stops around the last known location
			this.results.addAll(this.transitRepository.findStopsInAreaByName(activity.resources,
					AppSettings.lastKnownLocation.getLatitude()  - 0.005,
					AppSettings.lastKnownLocation.getLongitude() - 0.005,
					AppSettings.lastKnownLocation.getLatitude()  + 0.005,
					0.005 + AppSettings.lastKnownLocation.getLongitude(),
					activity.filterText));
		}
		if (!isCancelled()) {
			// wenn die Suche in den aktuellen Bounds nix findet, wird im gesamten Bereich gesucht
			if (this.results.size() == 0) {
				// Also reached when there are neither bounds nor a location, since results is
				// still empty then.
				this.results.addAll(this.transitRepository.findStopsByName(activity.resources, activity.filterText));
			}
	
			// mark favorites
			List<StopPlace> favorites = this.favoriteRepository.getFavoritesByCategory(activity.resources);
			// Each matched favorite is removed, so it flags only the first place with its id, and
			// later places check a shorter list.
			for (PlaceInfo place : this.results) {
				for (int i=0;i<favorites.size();i++) {
					if (place.getId() == favorites.get(i).getId()) {
						place.setSelected(true);
						favorites.remove(i);
						break;
					}
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		this.transitRepository.close();
		this.favoriteRepository.close();
    	
		activity.findViewById(R.id.list_loading_status).setVisibility(View.GONE);

		if (!isCancelled()) {
			// Waits while running is true and ignores InterruptedException. It then sets running
			// around the rebuild, so other updates waiting on the flag hold off.
			synchronized(activity.lock) {
				while (activity.running) {
					try {
						activity.lock.wait();
					} catch (InterruptedException e) {
					}
				}

				activity.beginListUpdate();
				activity.setRunning(true);
				activity.sortAndShowAll(this.results);
				activity.endListUpdate();
				activity.setRunning(false);
			}
		}

		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled() {
		this.transitRepository.close();
		this.favoriteRepository.close();
		super.onCancelled();
	}

}

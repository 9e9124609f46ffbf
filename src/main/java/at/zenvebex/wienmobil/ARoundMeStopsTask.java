/*
 * Collects the places and transit stops inside a square around AppSettings.lastKnownLocation for
 * the categories in MapARoundMeActivity.selectedCategories, for ListARoundMeActivity. onPreExecute
 * opens three database helpers. doInBackground queries them, sorts the matches and flags favorites
 * into results. onPostExecute or onCancelled then closes the helpers. The finished list is handed
 * over under activity.lock only once activity.running is false, so it does not overlap another
 * list update that holds that flag.
 */
package at.zenvebex.wienmobil;

import android.os.AsyncTask;

import at.zenvebex.wienmobil.comparators.SortKeyComparator;
import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.database.FavoriteDatabase;
import at.zenvebex.wienmobil.database.LocationDatabase;
import at.zenvebex.wienmobil.database.WienerLinienDatabase;
import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.model.PlaceInfo;
import at.zenvebex.wienmobil.model.StopPlace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * AsyncTask - Daten der Stops für AR laden
 */
class ARoundMeStopsTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Filled only in doInBackground and read in onPostExecute; after a cancel or an exception it
	 * holds whatever was added up to that point.
	 */
	private List<PlaceInfo> results;

	private LocationDatabase stopRepository;
	private WienerLinienDatabase transitRepository;
	private FavoriteDatabase favoriteRepository;

	final ListARoundMeActivity activity;
	
	ARoundMeStopsTask(ListARoundMeActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The repositories are opened here on the UI thread and closed again in onPostExecute or onCancelled.
		this.transitRepository = new WienerLinienDatabase(activity);
		this.stopRepository = new LocationDatabase(activity);
		this.favoriteRepository = new FavoriteDatabase(activity);
	} 

	@Override
	protected Void doInBackground(Void... params) {
    	this.results = new ArrayList<PlaceInfo>();

		if (!isCancelled()) {
			double range;
			// Smaller radii get a larger factor, so the query box shrinks more slowly than the
			// radius: radius 0.01 gives 0.012, 0.004 gives 0.0088, and 0.002 gives 0.006. The same
			// range is subtracted from and added to both latitude and longitude.
			if (activity.radius >= 0.005f) {
				range = activity.radius * 1.2f;
			} else if (activity.radius >= 0.003f) {
				range = activity.radius * 2.2f;
			} else {
				range = activity.radius * 3;
			}
			// Any exception from the queries ends the work without a message; results keeps what
			// was added before it and is still shown.
			try {
				this.results.addAll(this.stopRepository.getItemsOfTypesInBounds(
						MapARoundMeActivity.selectedCategories,
						AppSettings.lastKnownLocation.getLatitude() - range,
						AppSettings.lastKnownLocation.getLongitude() - range,
						AppSettings.lastKnownLocation.getLatitude() + range,
						AppSettings.lastKnownLocation.getLongitude() + range));
	
				if (!isCancelled()) {
					// Only categories of type STOPS add stops from the transit database, on top of
					// the location query above.
					for (Place place : MapARoundMeActivity.selectedCategories)  {
						if (place.getType() == CategoryType.STOPS) {
							this.results.addAll(this.transitRepository.findAllStopsInArea(place,
										AppSettings.lastKnownLocation.getLatitude() - range,
										AppSettings.lastKnownLocation.getLongitude() - range,
										AppSettings.lastKnownLocation.getLatitude() + range,
										AppSettings.lastKnownLocation.getLongitude() + range));
						}
					}
	
					if (!isCancelled()) {
						// sort results
						if (this.results != null && this.results.size() > 0) {
							Collections.sort(this.results, new SortKeyComparator());
						}
		
						// mark favorites
						List<StopPlace> favorites = this.favoriteRepository.getFavoritesFor(MapARoundMeActivity.selectedCategories);
						// Each matched favorite is removed from the list, so it flags at most one
						// place, the first one in sorted order, and later places compare against a
						// shorter list.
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
				}
			} catch (Exception e) {
			}
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		this.transitRepository.close();
		this.stopRepository.close();
		this.favoriteRepository.close();

		if (!isCancelled()) {
			activity.beginListUpdate();
			// Loops on lock.wait() while running is true; an InterruptedException is ignored and
			// the flag checked again. running is then set around sortAndShow, so other code
			// waiting on the same flag holds off until the list has been rebuilt.
			synchronized(activity.lock) {
				while (activity.running) {
					try {
						activity.lock.wait();
					} catch (InterruptedException e) {
					}
				}
				activity.beginListUpdate();
				activity.setRunning(true);
				activity.sortAndShow(this.results, activity.radius);
				activity.endListUpdate();
				activity.setRunning(false);
			}

		}
		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled() {
		this.transitRepository.close();
		this.stopRepository.close();
		this.favoriteRepository.close();
		super.onCancelled();
	}

}

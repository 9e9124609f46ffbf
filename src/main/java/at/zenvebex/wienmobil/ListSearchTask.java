/*
 * Runs a text search in the current category of ListActivity and shows the results. The search is
 * first confined to activity.mapBounds or, failing that, to a box around the last known location;
 * if that finds nothing, the whole data set is searched. After sorting, favorites are flagged and
 * the latitude and longitude span of the results is stored in activity.resultBounds. The three
 * helpers opened in onPreExecute are closed in onPostExecute or onCancelled.
 */
package at.zenvebex.wienmobil;

import android.os.AsyncTask;
import android.view.View;

import at.zenvebex.wienmobil.comparators.SortKeyComparator;
import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.CategoryDatabase;
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.database.FavoriteDatabase;
import at.zenvebex.wienmobil.database.LocationDatabase;
import at.zenvebex.wienmobil.geo.GeoBounds;
import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.model.PlaceInfo;
import at.zenvebex.wienmobil.model.StopPlace;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/*
 * AsyncTask, um die Suche in der aktuellen Kategorie durchzufuehren
 */
class ListSearchTask extends AsyncTask<Void, Void, String> {
	
	private List<PlaceInfo> results;

	private CategoryDatabase eventRepository;
	private LocationDatabase stopRepository;
	private FavoriteDatabase favoriteRepository;

	final ListActivity activity;
	
	ListSearchTask(ListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.findViewById(R.id.list_loading_status).setVisibility(View.VISIBLE);
    	// running is set before the search and cleared in onPostExecute. lastUpdateTime is stamped
    	// only when a location is known.
    	activity.setRunning(true);
    	activity.beginListUpdate();
    	if (AppSettings.lastKnownLocation  != null) {
    		activity.lastUpdateTime = Calendar.getInstance().getTimeInMillis();
    	}
    	this.eventRepository = new CategoryDatabase(activity);
		this.stopRepository = new LocationDatabase(activity);
		this.favoriteRepository = new FavoriteDatabase(activity);
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {

		if (activity.category.getType() == CategoryType.CARSHARING) {
			// Car sharing vehicles are refreshed before the search, but only when
			// AppSettings.showSaveCategoryMessage is false.
			if (!AppSettings.showSaveCategoryMessage) {
				this.stopRepository.refreshCarSharingVehicles();
			}
		}

		List<Place> categoriesInBounds = null;
		// A highlighted category searches across its favorite child types from CategoryDatabase;
		// categoriesInBounds is kept for the fallback search below.
		if (activity.category.isHighlighted()) {
			categoriesInBounds = this.eventRepository.getFavoriteChildren(activity.category.getType());
			
			if (activity.mapBounds != null) {
				this.results = this.stopRepository.searchItemsOfTypesInBounds(categoriesInBounds,
						activity.mapBounds.south, activity.mapBounds.west, activity.mapBounds.north, activity.mapBounds.east, activity.searchQuery);
			} else if (activity.hasLocation()) {
				// Without map bounds, the box is the location plus or minus 0.01 on both axes; for
				// example, latitude 48.20 gives 48.19 to 48.21. With neither bounds nor a
				// location, results stays null and the fallback below runs.
				this.results = this.stopRepository.searchItemsOfTypesInBounds(categoriesInBounds,
						AppSettings.lastKnownLocation.getLatitude()  - 0.01,
						AppSettings.lastKnownLocation.getLongitude() - 0.01,
						AppSettings.lastKnownLocation.getLatitude()  + 0.01,
						0.01 + AppSettings.lastKnownLocation.getLongitude(),
						activity.searchQuery);
			}
		} else {
			if (activity.mapBounds != null) {
				this.results = this.stopRepository.searchItemsInBounds(activity.category,
						activity.mapBounds.south, activity.mapBounds.west, activity.mapBounds.north, activity.mapBounds.east, activity.searchQuery);
			} else if (activity.hasLocation()) {
				this.results = this.stopRepository.searchItemsInBounds(activity.category,
						AppSettings.lastKnownLocation.getLatitude()  - 0.01,
						AppSettings.lastKnownLocation.getLongitude() - 0.01,
						AppSettings.lastKnownLocation.getLatitude()  + 0.01,
						0.01 + AppSettings.lastKnownLocation.getLongitude(),
						activity.searchQuery);
			}
		}

		if (!isCancelled()) {
	    	// wenn die Suche in den aktuellen Bounds nix findet, wird im gesamten Bereich gesucht
	    	if (this.results == null || this.results.size() == 0) {
	    		// The fallback keeps the same query and the same choice between child types and
	    		// category, but drops the bounds.
	    		if (activity.category.isHighlighted()) {
	    			this.results = this.stopRepository.searchItemsOfTypes(categoriesInBounds, activity.searchQuery);
	    		} else {
	    			this.results = this.stopRepository.searchItemsByText(activity.category, activity.searchQuery);
	    		}
	    	}
	    	
	    	// sort results
			Collections.sort(this.results, new SortKeyComparator());
	    	
			// mark favorites
			List<StopPlace> favorites = this.favoriteRepository.getFavoritesByCategory(activity.category);
			
			// 361 and -361 lie outside any latitude or longitude, so each one survives only if no
			// place was scanned. southWest and northEast collect the smallest and largest
			// longitude, southEast and northWest the smallest and largest latitude.
			double southWest = 361, northEast = -361, southEast = 361, northWest = -361;
			// only use the first results for the bounds
			int counter = 0;
			// Without a location, only the first ten sorted results shape the bounds.
			int maxCount = (AppSettings.lastKnownLocation == null ? 10 : this.results.size());

			for (PlaceInfo place : this.results) {
				counter++;
				
				// For example, with no location and 25 results, results 1 to 10 set the bounds,
				// while the favorite flagging below still visits all 25.
				if (counter <= maxCount) {
					// min / max lng (west - east)
					southWest = Math.min(southWest, place.getLongitude());
					northEast = Math.max(northEast, place.getLongitude());
					// min / max lat (south - north)
					southEast = Math.min(southEast, place.getLatitude());
					northWest = Math.max(northWest, place.getLatitude());
				}

				// Breaking right after the remove leaves the for-each before its iterator is used
				// again; each favorite flags only its first match.
				for (StopPlace favorite : favorites) {
					if (place.getId() == favorite.getId()) {
						place.setSelected(true);
						favorites.remove(favorite);
						break;
					}
				}
			}
	
			// remember the bounds of the results
			if (southWest < 361 && northEast > -361 && southEast < 361 && northWest > -361) {
				// GeoBounds receives min longitude, max longitude, min latitude and max latitude,
				// in that order; resultBounds becomes null only when results is empty.
				activity.resultBounds = new GeoBounds(southWest, northEast, southEast, northWest);
			} else {
				activity.resultBounds = null;
			}
			
			this.stopRepository.close();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		this.eventRepository.close();
		this.stopRepository.close();
		this.favoriteRepository.close();

		if (!isCancelled()) {
			activity.sortAndShowAll(this.results);
		}
		activity.findViewById(R.id.list_loading_status).setVisibility(View.GONE);
    	// Clears running and closes the list update that onPreExecute opened, after the results
    	// are shown.
    	activity.setRunning(false);

    	activity.endListUpdate();

		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled() {
		// For a cancelled task, onCancelled runs instead of onPostExecute, so the helpers are
		// closed here as well.
		this.eventRepository.close();
		this.stopRepository.close();
		this.favoriteRepository.close();
		super.onCancelled();
	}
}

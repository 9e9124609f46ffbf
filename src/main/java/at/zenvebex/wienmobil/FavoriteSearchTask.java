/*
 * Searches favorites for activity.searchQuery in the background and shows them in
 * ListFavoriteActivity, with the loading indicator visible meanwhile. The database helper is
 * opened and closed inside doInBackground. The list update waits under activity.lock until
 * activity.running is false, then sets running for its own duration.
 */
package at.zenvebex.wienmobil;

import android.os.AsyncTask;
import android.view.View;

import at.zenvebex.wienmobil.comparators.SortKeyComparator;
import at.zenvebex.wienmobil.database.FavoriteDatabase;
import at.zenvebex.wienmobil.model.PlaceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class FavoriteSearchTask extends AsyncTask<Void, Void, String> {

	private List<PlaceInfo> results;
	
	final ListFavoriteActivity activity;
	
	FavoriteSearchTask(ListFavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.findViewById(R.id.list_loading_status).setVisibility(View.VISIBLE);
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
    	/*
    	 * Favoriten laden
    	 */
    	this.results = new ArrayList<PlaceInfo>();
		FavoriteDatabase favoriteRepository = new FavoriteDatabase(activity);
		this.results.addAll(favoriteRepository.searchFavorites(activity.searchQuery));
		favoriteRepository.close();

		// Sorting with SortKeyComparator happens only when a location is known; otherwise the
		// database order is kept.
		if (this.results.size() > 0 && activity.hasLocation()) {
			Collections.sort(this.results, new SortKeyComparator());
		}

		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		activity.findViewById(R.id.list_loading_status).setVisibility(View.GONE);
        
		synchronized(activity.lock) {
			// InterruptedException is ignored and the flag checked again, so only running turning
			// false ends the wait.
			while (activity.running) {
				try {
					activity.lock.wait();
				} catch (InterruptedException e) {
				}
			}
			activity.setRunning(true);
			activity.beginListUpdate();
			activity.sortAndShowAll(this.results);
			activity.endListUpdate();
			activity.setRunning(false);
		}
		
		super.onPostExecute(result);
	}
}

/*
 * Runs the main text search over events in the background. In local mode it filters
 * AppSettings.selectedCategories in memory and keeps each event whose lower-cased display name,
 * location address or category contains the query. Otherwise it asks EventDatabase with no
 * category. Results are sorted by orderBy. showResults then replaces activity.events, clears the
 * category reset message and rebuilds districts. It closes the list update that onPreExecute
 * opened.
 */
package at.zenvebex.wienmobil;

import android.os.AsyncTask;
import android.view.View;

import at.zenvebex.wienmobil.comparators.PriorityComparator;
import at.zenvebex.wienmobil.comparators.TimeComparator;
import at.zenvebex.wienmobil.comparators.TodayFirstComparator;
import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.EventDatabase;
import at.zenvebex.wienmobil.fetch.RssFetchTask;
import at.zenvebex.wienmobil.model.Event;
import at.zenvebex.wienmobil.model.PlaceInfo;

import java.util.ArrayList;
import java.util.Collections;

class EventSearchTask extends AsyncTask<Void, Void, String> {

    private ArrayList results;

    final EventsActivity activity;

    EventSearchTask(EventsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.loadingStatusView.setVisibility(View.VISIBLE);
        activity.beginListUpdate();
        activity.setRunning(true);
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... args) {

        // wait until the running feed fetch has finished
        while(RssFetchTask.running) {
            try {
                Thread.sleep(200);
            } catch(InterruptedException e) {
                // Restoring the interrupt flag and breaking out stops the wait, so the search then
                // runs even if the fetch is still going.
                Thread.currentThread().interrupt();
                break;
            }
        }

        // results is non-null from here on, so sorting and addAll work even when a later step
        // throws.
        results = new ArrayList();

        if(isCancelled())
            return null;
        try {
	        if(activity.useLocalDb) {

	            // In local mode a null or empty selection gives an empty result.
	            if (AppSettings.selectedCategories != null && AppSettings.selectedCategories.size() > 0) {
		            // The query is lowered with the activity's locale and stored back, so it
		            // matches the fields lowered below with the same locale. For example, "Ball"
		            // becomes "ball", which is found inside "opernball".
		            if (activity.searchQuery != null)
		                activity.searchQuery = activity.searchQuery.toLowerCase(activity.locale);

		            int cnt = AppSettings.selectedCategories.size();
		            for (int i = 0; i < cnt; i++) {

		                // Null entries are skipped; null fields become empty strings so contains
		                // never sees null.
		                Event e = (Event) AppSettings.selectedCategories.get(i);
		                if (e == null)
		                    continue;

		                // compare in lower case
		                String name = (e.getDisplayName() != null) ? e.getDisplayName().toLowerCase(activity.locale) : "";
		                String loc = (e.getLocationAddress() != null) ? e.getLocationAddress().toLowerCase(activity.locale) : "";
		                String cat = (e.getCategory() != null) ? e.getCategory().toLowerCase(activity.locale) : "";
		                // A null or empty query keeps every non-null event.
		                if (activity.searchQuery == null || activity.searchQuery.equals("") || name.contains(activity.searchQuery) || loc.contains(activity.searchQuery) || cat.contains(activity.searchQuery) ) {
		                    results.add(e);
		                }
		            }
	            }
	        } else {
	            EventDatabase database = new EventDatabase(activity);
	            // Outside local mode the database is searched with a null category and the query
	            // as given.
	            results.addAll(database.searchEvents(null,activity.searchQuery));
	            database.close();
	        }
		} catch (Exception e) {
			// ignore errors and keep what was found so far
		}

        // Values 1 to 3 choose the comparator; anything else keeps the collected order.
        if(activity.orderBy == 1) {
            Collections.sort(results, new TodayFirstComparator());
        } else if(activity.orderBy == 2) {
            Collections.sort(results, new PriorityComparator());
        } else if(activity.orderBy == 3) {
            Collections.sort(results, new TimeComparator());
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        showResults(result);
    }

    protected void showResults(String result) {

        // hide loading message
        activity.loadingStatusView.setVisibility(View.GONE);

        // hide category reset message
        AppSettings.showResetCategoryMessage = false;

        if(activity.events == null) {
            activity.events = new ArrayList<PlaceInfo>();
        } else {
            activity.events.clear();
        }
        activity.events.addAll(results);

        activity.loadDistricts();
        // Matches the beginListUpdate call made in onPreExecute.
        activity.endListUpdate();

        activity.setRunning(false);

        super.onPostExecute(result);

    }
}

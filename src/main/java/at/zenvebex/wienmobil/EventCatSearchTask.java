/*
 * Runs an event search limited to the activity's category off the UI thread and hands the sorted
 * results back to the activity. onPreExecute shows the loading view and marks the activity as
 * running. doInBackground waits while the static RssFetchTask.running flag is set, queries
 * EventDatabase with eventCat and searchText2, and sorts the results. showResults then refills
 * activity.events, reloads districts and refreshes the list.
 */
package at.zenvebex.wienmobil;

import android.os.AsyncTask;
import android.view.View;

import at.zenvebex.wienmobil.comparators.PriorityComparator;
import at.zenvebex.wienmobil.comparators.TimeComparator;
import at.zenvebex.wienmobil.comparators.TodayFirstComparator;
import at.zenvebex.wienmobil.database.EventDatabase;
import at.zenvebex.wienmobil.fetch.RssFetchTask;
import at.zenvebex.wienmobil.model.PlaceInfo;

import java.util.ArrayList;
import java.util.Collections;

class EventCatSearchTask extends AsyncTask<Void, Void, String> {

    private ArrayList results;

    final EventCatSearchActivity activity;

    EventCatSearchTask(EventCatSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.loadingStatus.setVisibility(View.VISIBLE);
        activity.beginListUpdate();
        activity.setRunning(true);
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... args) {

        // wait until the running feed fetch has finished
        while(RssFetchTask.running) {
            try {
                // Poll every 200 ms until the feed fetch clears its flag, so the search reads the
                // database only after the fetch has finished.
                Thread.sleep(200);
            } catch(InterruptedException e) { }
        }

        // A cancelled task returns with results still null; AsyncTask then skips onPostExecute, so
        // showResults never reads it.
        if(isCancelled())
            return null;

        // The database is opened and closed within the background thread.
        EventDatabase database = new EventDatabase(activity);
        results = database.searchEvents(activity.eventCat,activity.searchText2);
        database.close();

        // orderBy values 1, 2 and 3 each select a comparator; any other value keeps the order
        // returned by searchEvents.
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
        activity.loadingStatus.setVisibility(View.GONE);

        // An existing list is cleared in place rather than replaced, so anything holding that list
        // object sees the new contents.
        if(activity.events == null) {
            activity.events = new ArrayList<PlaceInfo>();
        } else {
            activity.events.clear();
        }
        activity.events.addAll(results);

        // Districts are rebuilt from the new events before the list is redrawn, and the running
        // state is released last.
        activity.loadDistricts();
        activity.refreshList();

        activity.setRunning(false);

        super.onPostExecute(result);
    }
}

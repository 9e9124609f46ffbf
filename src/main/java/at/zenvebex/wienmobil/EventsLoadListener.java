/*
 * Takes the events delivered by the feed, puts them into the activity's list, and switches the
 * activity to local mode. From then on EventSearchTask filters this list in memory instead of
 * querying the database.
 */
package at.zenvebex.wienmobil;

import java.util.ArrayList;
import java.util.List;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.fetch.EventFeedListener;
import at.zenvebex.wienmobil.model.PlaceInfo;

class EventsLoadListener implements EventFeedListener {

    final EventsActivity activity;

    EventsLoadListener(EventsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEventsLoaded(List loaded) {

        activity.beginListUpdate();

        // copy data
        if(activity.events == null) {
            activity.events = new ArrayList<PlaceInfo>();
        } else {
            activity.events.clear();
        }
        activity.events.addAll(loaded);

        // The same list object is stored, not a copy, and EventSearchTask reads it as its local
        // source.
        AppSettings.selectedCategories = loaded;
        activity.useLocalDb = true;

        activity.loadDistricts();
        activity.endListUpdate();
    }

}

/*
 * Opens the detail screen for a tapped event row. The row is found by the uid stored in the view's
 * tag, not by the adapter position. When the activity uses its local data, the event is first
 * written back to the database.
 */
package at.zenvebex.wienmobil;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import at.zenvebex.wienmobil.database.EventDatabase;
import at.zenvebex.wienmobil.model.Event;
import at.zenvebex.wienmobil.model.PlaceInfo;

class EventItemClickListener implements AdapterView.OnItemClickListener {

    final EventsActivity activity;

    EventItemClickListener(EventsActivity activity) {
    	this.activity = activity;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Rows with no uid tag, or a uid of zero or less, are ignored.
        Long uid = (Long)view.getTag(R.string.tag_uid);
        if(uid == null || uid <= 0)
            return;

        // search position
        int pos = activity.indexOfEvent(uid);

        // A negative index means the uid is no longer in activity.events.
        if(pos < 0)
            return;

        // mark as visited
        if(activity.useLocalDb && !((PlaceInfo) activity.events.get(pos)).isSelected()) {
            // The write happens only in local mode and only for an event not yet selected. The
            // element is cast to Event here.
            EventDatabase db = new EventDatabase(activity);
            db.replaceEvent((Event) activity.events.get(pos));
            db.close();
        }

        // show details
        Intent intent = new Intent(activity, DetailEventActivity.class);
        // The detail activity receives the event's getId value under the "uid" extra.
        intent.putExtra("uid", ((PlaceInfo) activity.events.get(pos)).getId());
        activity.startActivity(intent);
	}

}

/*
 * Opens the event detail screen for a tapped row of the category search list. The row view carries
 * the event uid as a tag. The listener finds that uid in the activity's event list and passes the
 * found entry's id as "uid".
 */
package at.zenvebex.wienmobil;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import at.zenvebex.wienmobil.model.PlaceInfo;

class EventCatItemClickListener implements AdapterView.OnItemClickListener {

    final EventCatSearchActivity activity;

    EventCatItemClickListener(EventCatSearchActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        Long uid = (Long) arg1.getTag(R.string.tag_uid);
        // The tap has no effect when the tag is missing or not positive, or when the uid is not in
        // the list (index below zero).
        if (uid != null && uid > 0L) {
            int index = activity.indexOfEvent(uid);
            if (index >= 0) {
                Intent intent = new Intent(activity, DetailEventActivity.class);
                intent.putExtra("uid", ((PlaceInfo) activity.events.get(index)).getId());
                activity.startActivity(intent);
            }
        }
    }
}

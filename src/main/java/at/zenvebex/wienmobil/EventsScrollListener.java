/*
 * Pages events into the list 20 at a time as the user scrolls to the visibleLimit. Before
 * Honeycomb it also pauses thumbnail loading while the list is flung.
 */
package at.zenvebex.wienmobil;

import android.widget.AbsListView;

import at.zenvebex.wienmobil.social.AppUtils;

class EventsScrollListener implements AbsListView.OnScrollListener {

	final EventsActivity activity;

	EventsScrollListener(EventsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// add additional items if we reached the last item
		if(firstVisibleItem + visibleItemCount < activity.visibleLimit || activity.events == null) {
			return;
		}

		// Example: visibleLimit 40 and 55 events give b = 60, capped to 55, so items 40 to 55 are
		// added and the limit becomes 55. On the next call b stays 55, so nothing is added.
		int b = activity.visibleLimit + 20;
		if(b > activity.events.size())
			b = activity.events.size();

		if(activity.visibleLimit < b) {
			activity.addEventItems(activity.visibleLimit, b);
			activity.visibleLimit = b;
			activity.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// On Honeycomb and later a fling changes nothing. Every other state ends the running state
		// and resumes thumbnail work.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            if(!AppUtils.hasHoneycomb()) {
			    activity.setRunning(true);
                activity.thumbnailLoader.setPauseWork(true);
            }
		} else {
			activity.setRunning(false);
            activity.thumbnailLoader.setPauseWork(false);
		}
	}
}

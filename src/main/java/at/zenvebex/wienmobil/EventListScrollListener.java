/*
 * Grows the category search list in pages of 20 as the user scrolls, and pauses thumbnail loading
 * during flings. The activity's visibleCount holds how many events are already in the adapter;
 * onScroll adds the next range, advances the count and notifies the adapter.
 */
package at.zenvebex.wienmobil;

import android.widget.AbsListView;

import at.zenvebex.wienmobil.social.AppUtils;

/**
 * Scroll listener for the event list.
 */
class EventListScrollListener implements AbsListView.OnScrollListener {

    final EventCatSearchActivity activity;

    EventListScrollListener(EventCatSearchActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This is the last element reached:
        if (firstVisibleItem + visibleItemCount >= activity.visibleCount) {
            if (activity.events != null) {
                int maxVisibleNext;
                // The next bound is capped at the list size: with visibleCount 40 and 55 events it
                // is 55, and with 100 events it is 60.
                if (activity.visibleCount + 20 > activity.events.size()) {
                    maxVisibleNext = activity.events.size();
                } else {
                    maxVisibleNext = activity.visibleCount + 20;
                }
                // Once every event is shown, the bound equals visibleCount, so later scroll
                // callbacks at the end add nothing.
                if (activity.visibleCount < maxVisibleNext) {
                    activity.addEventItems(activity.visibleCount, maxVisibleNext);
                    activity.visibleCount = maxVisibleNext;
                    activity.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Work is paused only for a fling, and only when AppUtils.hasHoneycomb() is false. Any
        // other state, idle or touch scrolling, clears the running flag and resumes thumbnail
        // loading.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            if (!AppUtils.hasHoneycomb()) {
                activity.setRunning(true);
                activity.thumbnailLoader.setPauseWork(true);
            }
        } else {
            activity.setRunning(false);
            activity.thumbnailLoader.setPauseWork(false);
        }
    }
}

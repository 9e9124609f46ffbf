/*
 * Reloads the around-me markers each time the sliding menu closes, so changes made in the menu
 * reach the map.
 */
package at.zenvebex.wienmobil;

import android.os.AsyncTask;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Restarts loading of the markers when the sliding menu notifies.
 */
class AroundMeMenuListener implements SlidingMenu.OnClosedListener {

    final MapARoundMeActivity activity;

    AroundMeMenuListener(MapARoundMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClosed() {
        // Only a task in RUNNING state is cancelled; a pending or finished task is simply
        // replaced. Without a known location no new task starts and loadTask may stay null.
        if (activity.loadTask != null && activity.loadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            activity.loadTask.cancel(true);
            activity.loadTask = null;
        }
        if (activity.hasLocation()) {
            activity.loadTask = new LoadMarkersTask(activity);
            activity.loadTask.execute();
        }
    }
}

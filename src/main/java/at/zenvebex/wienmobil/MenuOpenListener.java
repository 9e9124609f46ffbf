/*
 * Runs when the sliding menu closes. A running load task is cancelled and dropped. If the activity
 * has a location, a new ARoundMeStopsTask then starts, so each close reloads the data.
 */
package at.zenvebex.wienmobil;

import android.os.AsyncTask;

class MenuOpenListener implements com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnClosedListener {

    final ListARoundMeActivity activity;

    MenuOpenListener(ListARoundMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClosed() {
        if (activity.loadTask != null
                && activity.loadTask.getStatus().equals(
                AsyncTask.Status.RUNNING)) {
            // cancel(true) also allows the task's worker thread to be interrupted.
            activity.loadTask.cancel(true);
            activity.loadTask = null;
        }
        if (activity.hasLocation()) {
            activity.loadTask = new ARoundMeStopsTask(activity);
            activity.loadTask.execute();
        }
    }

}

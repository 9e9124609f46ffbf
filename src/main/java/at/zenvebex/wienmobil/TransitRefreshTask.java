/*
 * Timer job that reloads the transit stop's data. When the network is up, it shows the progress
 * indicator, cancels a load that is still running, and starts a new ItemLoadTask for the stop that
 * reports to the activity's stopListener. With no network, the run does nothing.
 */
package at.zenvebex.wienmobil;

import android.os.AsyncTask;

import at.zenvebex.wienmobil.fetch.ItemLoadTask;
import at.zenvebex.wienmobil.net.MapHelper;

import java.util.TimerTask;

class TransitRefreshTask extends TimerTask {
    final DetailTransitActivity activity;

    TransitRefreshTask(DetailTransitActivity activity_) {
        activity = activity_;
    }

    @Override
    public void run() {
        if (MapHelper.isNetworkAvailable(activity)) {
            // Timer threads must not change views, so the indicator change is posted to the UI
            // thread.
            activity.runOnUiThread(new ShowProgressRunnable(this));
            if (activity.refreshTask != null && activity.refreshTask.getStatus() == AsyncTask.Status.RUNNING) {
                activity.refreshTask.cancel(true);
            }
            activity.refreshTask = new ItemLoadTask(activity.stopListener, null, activity.stop);
            activity.refreshTask.execute();
        }
    }
}

/*
 * Makes the transit activity's loading indicator visible; the refresh task posts it to the UI
 * thread before starting a reload.
 */
package at.zenvebex.wienmobil;

import android.view.View;

class ShowProgressRunnable implements Runnable {
    final TransitRefreshTask task;

    ShowProgressRunnable(TransitRefreshTask task_) {
        task = task_;
    }

    @Override
    public void run() {
        task.activity.loadingStatus.setVisibility(View.VISIBLE);
    }
}

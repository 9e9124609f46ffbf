/*
 * Hides the transit activity's loading indicator; the data callback posts it through runOnUiThread
 * so the view changes on the UI thread.
 */
package at.zenvebex.wienmobil;

import android.view.View;

class HideProgressRunnable implements Runnable {

    final TransitDataCallback parent;

    HideProgressRunnable(TransitDataCallback transitDataCallback) {
        parent = transitDataCallback;
    }

    @Override
    public void run() {
        parent.activity.loadingStatus.setVisibility(View.GONE);
    }
}

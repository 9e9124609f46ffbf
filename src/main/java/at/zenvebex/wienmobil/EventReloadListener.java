/*
 * On click, calls the detail activity's closeAdvanceSearch; the listener keeps no state beyond
 * that activity reference.
 */
package at.zenvebex.wienmobil;

import android.view.View;

class EventReloadListener implements View.OnClickListener {

    final DetailEventActivity activity;

    EventReloadListener(DetailEventActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onClick(View v) {
        activity.closeAdvanceSearch();
    }
}

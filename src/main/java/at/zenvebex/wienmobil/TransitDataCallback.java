/*
 * Receives departure items loaded for the transit detail screen and replaces the activity's
 * transitLines with them. It then redraws the list and hides the progress indicator through the UI
 * thread. When the list ends up empty, it shows the empty container with the no-data message.
 */
package at.zenvebex.wienmobil;

import android.view.View;
import android.widget.TextView;

import at.zenvebex.wienmobil.fetch.ItemsListener;

import java.util.List;

class TransitDataCallback implements ItemsListener {
    final DetailTransitActivity activity;

    TransitDataCallback(DetailTransitActivity activity_) {
        activity = activity_;
    }


    @Override
    public void onItemsLoaded(List items) {
        activity.runOnUiThread(new HideProgressRunnable(this));
        // Clearing before addAll leaves exactly the latest load in the list, not an accumulation
        // of loads.
        activity.transitLines.clear();
        activity.transitLines.addAll(items);
        activity.refreshTransitList();
        if (activity.transitLines != null && activity.transitLines.size() > 0) {
            activity.findViewById(R.id.list_empty_container).setVisibility(View.GONE);
        } else {
            TextView tv = ((TextView) activity.findViewById(R.id.list_empty_message));
            tv.setText(activity.getString(R.string.monitordata_empty));

            // Show empty view:
            activity.findViewById(R.id.list_empty_container).setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Receives a friends check-in list and rebuilds the shared AppSettings.searchHistory from the
 * entries whose position lies inside the activity's viennaBounds. It then confirms with a toast
 * and starts a FriendsMarkerLoadTask that clusters that history into markers.
 */
package at.zenvebex.wienmobil;

import android.widget.Toast;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.model.JsonPersonPlace;
import at.zenvebex.wienmobil.social.CheckinsListener;

import java.util.List;

class FacebookFriendsCallback implements CheckinsListener {

    final MapFriendsActivity activity;

    FacebookFriendsCallback(MapFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResult(List list) {

        // update friends cache
        if ((list != null) && (activity.googleMap != null)) {
            // Clearing first means the history holds only this result; entries with a null
            // position or outside the bounds are dropped.
            AppSettings.searchHistory.clear();
            for (JsonPersonPlace place : (List<JsonPersonPlace>) list) {
                // restrict result to Vienna
                if ((place.getPosition() != null) && (activity.viennaBounds.contains(place.getPosition()))) {
                    AppSettings.searchHistory.add(place);
                }
            }

            // tell user the result
            Toast.makeText(activity, R.string.facebook_loginsuccess, Toast.LENGTH_SHORT).show();

            // reload markers on map
            FriendsMarkerLoadTask clusterTask = new FriendsMarkerLoadTask(activity);
            clusterTask.execute();
        }
    }
}

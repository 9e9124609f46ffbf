/*
 * Loads the places of the map's current category on a background thread into the activity's shared
 * routeSegments list, and shows a loading indicator while it runs. doInBackground fills that list
 * from LocationDatabase. onPostExecute then hides the indicator and clears the map overlays. When
 * nothing was found for a selected or highlighted category, it starts a MapRouteLoadTask.
 */
package at.zenvebex.wienmobil;

import android.os.AsyncTask;
import android.view.View;

import at.zenvebex.wienmobil.database.CategoryDatabase;
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.LocationDatabase;
import at.zenvebex.wienmobil.model.PlaceInfo;

import java.util.ArrayList;
import java.util.List;

class LoadItemsTask extends AsyncTask<Void, Void, String> {

    final MapActivity activity;

    LoadItemsTask(MapActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Without a map or a selection nothing is loaded, and the list keeps its previous state.
        if (activity.googleMap != null && activity.currentSelection != null) {
            LocationDatabase database = new LocationDatabase(activity);
            if (activity.currentSelection.getType() == CategoryType.CARSHARING && !AppSettings.showSaveCategoryMessage) {
                database.refreshCarSharingVehicles();
            }
            // An existing list is cleared instead of replaced, so results from an earlier load
            // never mix with the new ones.
            if (activity.routeSegments == null) {
                activity.routeSegments = new ArrayList<PlaceInfo>();
            } else {
                activity.routeSegments.clear();
            }

            // A highlighted category loads the items of all its favourite child categories in one
            // query; otherwise only the current category's own items are read.
            if (activity.currentSelection.isHighlighted()) {
                CategoryDatabase categoryDatabase = new CategoryDatabase(activity);
                List<Long> categories = categoryDatabase.getFavoriteChildren(activity.currentSelection.getType());
                activity.routeSegments.addAll(database.getItemsOfTypes(categories));
                categoryDatabase.close();
            } else {
                activity.routeSegments.addAll(database.getItemsOfType(activity.currentSelection));
            }
            database.close();
        }


        return null;
    }

    protected void onPreExecute() {
        activity.findViewById(R.id.map_loading_status).setVisibility(View.VISIBLE);
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {
        activity.findViewById(R.id.map_loading_status).setVisibility(View.GONE);
        activity.clearOverlays();

        // An empty result leads to a route load only for a selected or highlighted category; in
        // any other case the map is simply left cleared.
        if (activity.routeSegments.size() == 0 &&
                (activity.currentSelection.isSelected() || activity.currentSelection.isHighlighted())) {
            new MapRouteLoadTask(activity).execute();
        }

        super.onPostExecute(result);
    }
}

/*
 * Receives the city-bike station list fetched for a DetailActivity and stores it on the activity.
 * It then has the activity fill in its properties from a LocationDatabase that is opened just for
 * that call and closed right after.
 */
package at.zenvebex.wienmobil;

import at.zenvebex.wienmobil.database.LocationDatabase;
import at.zenvebex.wienmobil.fetch.ItemListListener;

import java.util.List;

class DetailListListener implements ItemListListener {

    final DetailActivity activity;

    DetailListListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List items) {

        activity.cityBikeStations = items;

        LocationDatabase locationDatabase = new LocationDatabase(activity);
        activity.populateProperties(locationDatabase);
        locationDatabase.close();

    }

}

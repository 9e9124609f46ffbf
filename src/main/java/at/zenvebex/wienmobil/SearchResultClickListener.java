/*
 * Opens the screen that matches a tapped search result in MainActivity's dropdown. An address
 * entry starts the route search with that place as the destination. A location entry opens a
 * detail screen picked by its category type, passing the item id as "uid".
 */
package at.zenvebex.wienmobil;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.model.MapMarker;
import at.zenvebex.wienmobil.model.PlaceInfo;

/**
 * OnItemClickListener for the search results.
 */
class SearchResultClickListener implements AdapterView.OnItemClickListener {

    final MainActivity activity;

    SearchResultClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @TargetApi(11)
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The keyboard is hidden first so that it does not stay open over the next screen.
        activity.hideKeyboard(activity.searchEditText.getWindowToken());
        if (activity.dropdownAdapter.isAddress(position)) {
            // Is the Route Search entry
            MapMarker marker = activity.dropdownAdapter.getAddressItem(position);
            // A null entry at the position is ignored, and nothing starts.
            if (marker != null) {
                Intent input = new Intent(activity, RouteSearchActivity.class);
                // FLAG_ACTIVITY_CLEAR_TASK exists only from API level 11, so older devices start
                // the activity with no flags. setFlags replaces any flags the intent already had.
                if (Build.VERSION.SDK_INT >= 11) {
                    input.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                // The destination travels as three extras: its name and the latitude and longitude
                // of its position.
                input.putExtra("ROUTE_DEST_NAME", marker.getName());
                input.putExtra("ROUTE_DEST_LAT", marker.getPosition().latitude);
                input.putExtra("ROUTE_DEST_LON", marker.getPosition().longitude);
                activity.startActivity(input);
            }
        } else {
            PlaceInfo place = activity.dropdownAdapter.getLocationItem(position);
            if (place != null) {
                // Events and stops get their own detail screens with the id only. Every other type
                // goes to DetailActivity, which also gets the CategoryType as "DATATYPE".
                if (place.getType() == CategoryType.EVENTS) {
                    Intent detail = new Intent(activity, DetailEventActivity.class);
                    if (Build.VERSION.SDK_INT >= 11) {
                        detail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    detail.putExtra("uid", place.getId());
                    activity.startActivity(detail);
                } else if (place.getType() == CategoryType.STOPS) {
                    Intent detail = new Intent(activity, DetailTransitActivity.class);
                    if (Build.VERSION.SDK_INT >= 11) {
                        detail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    detail.putExtra("uid", place.getId());
                    activity.startActivity(detail);
                } else {
                    Intent detail = new Intent(activity, DetailActivity.class);
                    if (Build.VERSION.SDK_INT >= 11) {
                        detail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    detail.putExtra("DATATYPE", place.getType());
                    detail.putExtra("uid", place.getId());
                    activity.startActivity(detail);
                }
            }
        }
    }
}

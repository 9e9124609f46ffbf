/*
 * Builds the around-me map markers from the places near the last known location and swaps them
 * onto the map. doInBackground queries LocationDatabase for the selected categories and, for a
 * stops category, WienerLinienDatabase for platforms. It picks a pin style by distance and
 * collects MarkerOptions mapped to their PlaceInfo in markers. onPostExecute runs on the UI
 * thread, adds the new markers to activity.markerMap, and then removes the old ones. The two flags
 * carry background failures over to that step.
 */
package at.zenvebex.wienmobil;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.database.LocationDatabase;
import at.zenvebex.wienmobil.database.WienerLinienDatabase;
import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.model.PlaceInfo;
import at.zenvebex.wienmobil.net.MapHelper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the location markers for display in the Around Me map.
 */
class LoadMarkersTask extends AsyncTask<Void, Void, Void> {

    final MapARoundMeActivity activity;
    /**
     * Raw map from MarkerOptions to PlaceInfo. It is built in the background and emptied once its
     * markers are placed.
     */
    protected HashMap markers;
    /**
     * Set when either phase runs out of memory. Only this flag, not loadFailed, leads to the user
     * toast.
     */
    private boolean outOfMemory;
    /**
     * Set when loading in the background fails. It skips the marker update.
     */
    private boolean loadFailed;

    LoadMarkersTask(MapARoundMeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        markers = new HashMap();
        List<PlaceInfo> items = new ArrayList<PlaceInfo>();
        outOfMemory = false;
        loadFailed = false;
        // aroundDistance is used as a degree offset in the bounds, so the query box spans three
        // times it on each side.
        double queryRadius = 3 * activity.aroundDistance;
        if (AppSettings.lastKnownLocation != null) {
            try {

                LocationDatabase database = new LocationDatabase(activity);
                // The shrinking only runs when aroundDistance is above 0.001. Smaller values keep
                // the default three-times radius.
                if (activity.aroundDistance > 0.001) {
                    // Shrink the search area until it holds at most 300 items
                    while (true) {
                        double radius = activity.aroundDistance * 3;
                        int itemCount = database.countItemsOfTypesInBounds(
                                MapARoundMeActivity.selectedCategories, AppSettings.lastKnownLocation.getLatitude() - radius,
                                AppSettings.lastKnownLocation.getLongitude() - radius,
                                AppSettings.lastKnownLocation.getLatitude() + radius,
                                radius + AppSettings.lastKnownLocation.getLongitude());
                        // Each pass lowers aroundDistance one step, to 0.003 and then to 0.001.
                        // For example, a start of 0.005 with 500 items becomes 0.003. If 350 items
                        // remain, it becomes 0.001 and the loop ends because the distance is no
                        // longer above 0.001.
                        if (itemCount > 300 && activity.aroundDistance > 0.001) {
                            if (activity.aroundDistance > 0.003) {
                                activity.aroundDistance = 0.003;
                            } else if (activity.aroundDistance > 0.001) {
                                activity.aroundDistance = 0.001;
                            }
                        }
                        // The loop ends once the count fits or the 0.001 floor is reached, so it
                        // makes at most three passes.
                        if (itemCount <= 300 || !(activity.aroundDistance > 0.001)) {
                            break;
                        }
                    }
                    // The final query uses the shrunk distance, for example 0.003 once
                    // aroundDistance is 0.001.
                    queryRadius = activity.aroundDistance * 3;
                }

                items.addAll(database.getItemsOfTypesInBounds(
                        MapARoundMeActivity.selectedCategories, AppSettings.lastKnownLocation.getLatitude() - queryRadius,
                        AppSettings.lastKnownLocation.getLongitude() - queryRadius,
                        AppSettings.lastKnownLocation.getLatitude() + queryRadius,
                        AppSettings.lastKnownLocation.getLongitude() + queryRadius));
                database.close();

                WienerLinienDatabase linienDatabase = new WienerLinienDatabase(activity);
                // Only the first stops category in the selection adds platforms, because of the
                // break.
                for (Place place : MapARoundMeActivity.selectedCategories) {
                    if (place.getType() == CategoryType.STOPS) {
                        items.addAll(linienDatabase.findPlatformsInArea(place,
                                AppSettings.lastKnownLocation.getLatitude() - queryRadius,
                                AppSettings.lastKnownLocation.getLongitude() - queryRadius,
                                AppSettings.lastKnownLocation.getLatitude() + queryRadius,
                                AppSettings.lastKnownLocation.getLongitude() + queryRadius));
                        break;
                    }
                }
                linienDatabase.close();

                for (PlaceInfo place : items) {
                    Bitmap bmp;
                    // Dividing kilometres by 112 puts distance on the same scale as
                    // aroundDistance. With aroundDistance 0.003, a place 0.2 km away gives about
                    // 0.0018 and a normal pin. At 0.5 km it gives about 0.0045, within twice the
                    // distance, and a selected pin. At 1 km it gives about 0.0089 and a faded pin.
                    if ((place.getDistanceKm() / 112.0) <= activity.aroundDistance) {
                        bmp = MapHelper.overlayIcon(activity, place.getPinIcon(), place.getCategoryIcon());
                    } else if ((place.getDistanceKm() / 112.0) <= (activity.aroundDistance * 2)) {
                        bmp = MapHelper.overlayIcon(activity, place.getPinIconSelected(), place.getCategoryIcon());
                    } else {
                        bmp = MapHelper.overlayIcon(activity, place.getPinIconFaded(), place.getCategoryIcon());
                    }
                    // The anchor at 0.5 horizontally and 0.8 vertically puts the pin's point, not
                    // its centre, on the position.
                    MarkerOptions options = new MarkerOptions()
                            .position(place.getPosition())
                            .title(place.getDisplayName())
                            .anchor(0.5f, 0.8f)
                            .icon(BitmapDescriptorFactory.fromBitmap(bmp));
                    markers.put(options, place);
                }
            } catch (OutOfMemoryError oome) {
                outOfMemory = true;
            } catch (Exception e) {
                loadFailed = true;
                Log.e("LoadMarkersTask", "Loading markers failed", e);
            }
        }
        return null;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void result) {
        // With no known location both flags stay false and markers is empty. The update then
        // removes all old markers and adds none.
        if (!outOfMemory && !loadFailed) {
            // The shown value is aroundDistance times 100000, rounded, so 0.003 displays as 300.
            activity.distanceValueView.setText(String.valueOf(Math.round(activity.aroundDistance*100000.0)));
            try {
                // Old markers are copied and stay in markerMap until the new ones are added. They
                // are removed only after that.
                List<Marker> oldMarkers = new ArrayList<Marker>();
                oldMarkers.addAll(activity.markerMap.keySet());
                // The first old marker with an open info window is remembered so that its
                // selection can move to a new marker.
                Marker selectedMarker = null;
                for (Marker oldMarker : oldMarkers) {
                    if (oldMarker.isInfoWindowShown()) {
                        selectedMarker = oldMarker;
                        break;
                    }
                }
                for (Object o : markers.keySet()) {
                    MarkerOptions options = (MarkerOptions) o;
                    Marker addedMarker = activity.googleMap.addMarker(options);
                    activity.markerMap.put(addedMarker, (PlaceInfo) markers.get(options));
                    // A new marker whose position equals that of the remembered old marker becomes
                    // activity.selectedMarker.
                    if (selectedMarker != null && selectedMarker.getPosition().equals(addedMarker.getPosition())) {
                        // An open window is hidden before showInfoWindow is called on the marker
                        // that becomes activity.selectedMarker.
                        if (addedMarker.isInfoWindowShown()) {
                            addedMarker.hideInfoWindow();
                        }
                        addedMarker.showInfoWindow();
                        activity.selectedMarker = addedMarker;
                    }
                }
                // Old markers are taken off the map only after all new ones exist.
                for (Marker oldMarker : oldMarkers) {
                    activity.markerMap.remove(oldMarker);
                    oldMarker.remove();
                }
                oldMarkers.clear();
                markers.clear();

                // In follow mode the camera moves to the last location and keeps the current zoom
                // level.
                if (AppSettings.lastKnownLocation != null && activity.followPosition) {
                    activity.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(AppSettings.lastKnownLocation.getLatitude(), AppSettings.lastKnownLocation.getLongitude()),
                            activity.googleMap.getCameraPosition().zoom));
                }
            } catch (OutOfMemoryError oome) {
                outOfMemory = true;
            } catch (Exception e) {
                Log.e("LoadMarkersTask", "Updating markers failed", e);
            }
        }
        if (outOfMemory) {
            Toast.makeText(activity, activity.getString(R.string.outofmemory_message), Toast.LENGTH_LONG).show();
        }
        super.onPostExecute(result);
    }
}

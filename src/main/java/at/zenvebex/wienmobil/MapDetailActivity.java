/*
 * Shows one place on a map. onCreate looks up the category from "DATATYPE" and the item from
 * "uid", and finishes when either cannot be found. Otherwise it sets the item as routeResult and
 * calls setUpMap, which centres the camera, installs the detail info window adapter and click
 * listener and adds a single marker with a composed icon. For selected categories setUpMap also
 * starts a MapDetailLoadTask. The overrides of showMarkerRoute and openDetail always pass
 * selectedStation, whatever info the caller gives. onNewIntent swaps in a new item and removes the
 * old marker.
 */
package at.zenvebex.wienmobil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.CategoryDatabase;
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.database.LocationDatabase;
import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.model.PlaceInfo;
import at.zenvebex.wienmobil.net.MapHelper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapDetailActivity extends BaseMapActivity {
    /**
     * The place shown. It is non-null after a successful onCreate, which finishes otherwise.
     */
    PlaceInfo selectedStation;
    private Place currentEntry;

    @Override
    protected void showMarkerRoute(Marker point, PlaceInfo info) {
        super.showMarkerRoute(point, selectedStation);
    }

    @Override
    protected void openDetail(Marker marker, PlaceInfo info) {
        super.openDetail(marker, selectedStation);
    }

    @Override
    protected void setUpMap() {
        super.setUpMap();

        if (googleMap != null) {
            if (selectedStation != null && selectedStation.getPosition() != null) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(selectedStation.getPosition(), 16f));
            } else {
                if (this.hasLocation() && viennaBounds.contains(AppSettings.homeLatLng)) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(AppSettings.homeLatLng, 16f));
                } else {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.20817565917969, 16.37381935119629), 16f));
                }
            }

            googleMap.setOnInfoWindowClickListener(new MapDetailCloseListener(this));
            googleMap.setInfoWindowAdapter(new MapDetailInfoAdapter(this));

            if (selectedStation.getPosition() != null) {
                // The marker icon is the category icon combined with the entry's icon resource
                // through MapHelper.overlayIcon.
                Bitmap bmp = MapHelper.overlayIcon(this, currentEntry
                        .getIconRes(), currentEntry.getIconResId());
                selectedMarker = googleMap.addMarker(new MarkerOptions().position(selectedStation.getPosition()).title(
                        selectedStation.getDisplayName()).icon(
                        BitmapDescriptorFactory.fromBitmap(bmp)));
                bmp.recycle();
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(selectedStation.getPosition(), 16f));

                if (this.currentEntry.isSelected())
                    new MapDetailLoadTask(this).execute();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CategoryDatabase database = new CategoryDatabase(this);
        LocationDatabase location = new LocationDatabase(this);

        Bundle bundle = this.getIntent().getExtras();
        // Both "DATATYPE" and "uid" are required. The item is searched only when the category
        // lookup succeeded.
        if (bundle != null && bundle.containsKey("DATATYPE") && bundle.containsKey("uid")) {
            this.currentEntry = database.getCategory(CategoryType.valueOf(bundle
                    .getString("DATATYPE")));
            if (this.currentEntry != null)
                this.selectedStation = location.findItemById(this.currentEntry, bundle.getLong("uid"));
        }

        database.close();
        location.close();

        // The databases are closed before the map is set up, and routeResult is assigned before
        // setUpMap, so the base activity already knows the item.
        if (this.selectedStation == null)
            this.finish();
        else {
            this.routeResult = this.selectedStation;
            setUpMap();
            this.findViewById(R.id.map_transit_button).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        this.setIntent(intent);

        Bundle bundle = this.getIntent().getExtras();
        CategoryDatabase database = new CategoryDatabase(this);
        LocationDatabase location = new LocationDatabase(this);

        // routeResult follows selectedStation only when the category is found. A failed item
        // lookup makes both null, and then the old marker is kept.
        if (bundle != null && bundle.containsKey("DATATYPE") && bundle.containsKey("uid")) {
            this.currentEntry = database.getCategory(CategoryType.valueOf(bundle
                    .getString("DATATYPE")));
            if (this.currentEntry != null) {
                this.selectedStation = location.findItemById(this.currentEntry, bundle.getLong("uid"));
                this.routeResult = this.selectedStation;
            }
        }

        database.close();
        location.close();

        // onResume's setUpMap places the new station's marker.
        if (this.selectedStation != null && selectedMarker != null)
            selectedMarker.remove();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A changed language restarts the activity with all extras of the current intent, so the
        // same place is shown again.
        if (!this.currentTitle.equals(AppSettings.language)) {
            this.finish();
            this.startActivity(new Intent(this, MapDetailActivity.class).putExtras(this.getIntent()));
        } else {
            if (!this.travelMode.equals(AppSettings.getUserType()))
                this.travelMode = AppSettings.getUserType();
        }
    }

    /**
     * Returns the shown place, as read by the classes that take this activity.
     */
    public PlaceInfo getPlace() {
        return selectedStation;
    }
}

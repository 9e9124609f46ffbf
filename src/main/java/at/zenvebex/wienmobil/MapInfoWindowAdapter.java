/*
 * Supplies custom info windows for the markers that the map activity's routeRenderer clusters.
 */
package at.zenvebex.wienmobil;

import android.view.View;

import at.zenvebex.wienmobil.database.CategoryDatabase;
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.database.LocationDatabase;
import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.model.PlaceInfo;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.twotoasters.clusterkraf.ClusterPoint;

import java.util.HashMap;

class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    final MapActivity activity;

    MapInfoWindowAdapter(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        PlaceInfo place = null;
        // Markers that the renderer does not know get no place, and the method returns null for
        // them.
        ClusterPoint cluster = activity.routeRenderer.getClusterPoint(marker);
        if (cluster != null) {
            // Only the first point of the cluster is read. Its tag must be a HashMap holding a
            // CategoryType under "dataType" and a Long under "uid". The category and the item are
            // looked up from these, and both databases are opened and closed on each call.
            HashMap tags = (HashMap) cluster.getPointAtOffset(0).getTag();
            CategoryDatabase categoryDatabase = new CategoryDatabase(activity);
            LocationDatabase locationDatabase = new LocationDatabase(activity);
            Place category = categoryDatabase.getCategory((CategoryType) tags.get("dataType"));
            long uid = ((Long) tags.get("uid")).longValue();
            place = locationDatabase.findItemById(category, uid);
            categoryDatabase.close();
            locationDatabase.close();
        }
        
        if (place != null) {
            return activity.createInfoWindow(marker, place);
        } else {
            // A null return from both methods here makes Google Maps draw its default info window.
            return null;
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}

/*
 * Handles marker taps on the map. A tap on a point holding exactly one item shows the activity's
 * overlays, and that item's details are looked up through LocationDatabase and CategoryDatabase
 * using its tag. The item's route is then shown and highlighted.
 */
package at.zenvebex.wienmobil;

import at.zenvebex.wienmobil.database.CategoryDatabase;
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.database.LocationDatabase;
import at.zenvebex.wienmobil.model.PlaceInfo;

import com.google.android.gms.maps.model.Marker;
import com.twotoasters.clusterkraf.ClusterPoint;
import com.twotoasters.clusterkraf.OnMarkerClickDownstreamListener;

import java.util.HashMap;

public class MarkerClickListener implements OnMarkerClickDownstreamListener {

    final MapActivity activity;

    public MarkerClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onMarkerClick(Marker marker, ClusterPoint items) {

        // Returning false marks the tap as unhandled for a null point or a cluster of two or more
        // items.
        if ((items == null) || (items.size() != 1))
            return false;

        activity.showMapQuestOverlay();
        activity.showViennaOverlays();

        LocationDatabase db =  new LocationDatabase(activity);
        CategoryDatabase cd =  new CategoryDatabase(activity);

        // retrieve details
        HashMap itemDetails = (HashMap)items.getPointAtOffset(0).getTag();
        // The tag must be a HashMap with a CategoryType under dataType and a Long under uid; other
        // types throw ClassCastException.
        PlaceInfo item = db.findItemById(
                cd.getCategory((CategoryType)itemDetails.get("dataType")),
                (Long)itemDetails.get("uid")
        );
        cd.close();
        db.close();

        // show route for selected item
        activity.showMarkerRoute(marker, item);
        activity.highlightLines(R.color.red);
        activity.highlightPolygons(R.color.red);

        // click handled
        return true;
    }
}

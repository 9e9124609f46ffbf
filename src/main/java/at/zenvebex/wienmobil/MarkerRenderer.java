/*
 * Chooses the icon for each clustered map point. Points with more than one item get a numbered
 * tile of the item's icon resource. Single points get a dash tile built from the mapIcon and
 * mapIconBg values in their tag, with the uid as snippet. When the weakly held context is gone,
 * the marker options are left unchanged.
 */
package at.zenvebex.wienmobil;

import android.content.Context;
import android.graphics.Bitmap;

import at.zenvebex.wienmobil.model.Place;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.twotoasters.clusterkraf.ClusterPoint;
import com.twotoasters.clusterkraf.MarkerOptionsChooser;

import java.lang.ref.WeakReference;
import java.util.HashMap;

class MarkerRenderer extends MarkerOptionsChooser {

    final MapActivity activity;
    /**
     * Held weakly so the chooser does not keep the context alive; choose checks it for null on
     * each call.
     */
    private final WeakReference contextRef;
    /**
     * Supplies the icon resource for numbered tiles, shared by every cluster this chooser renders.
     */
    private final Place item;

    @SuppressWarnings("unchecked")
    public MarkerRenderer(MapActivity activity, Context context, Place item) {
        this.activity = activity;
        this.contextRef = new WeakReference(context);
        this.item = item;
    }

    @Override
    public void choose(MarkerOptions markerOptions, ClusterPoint cluster) {
        Context context = (Context)contextRef.get();

        if (context != null) {
            // check if item is numbered and create appropriate icon
            boolean isNumbered = (cluster.size() > 1);

            // The first point's tag is read as a HashMap in both cases but is used only for single
            // points.
            HashMap map = (HashMap) cluster.getPointAtOffset(0).getTag();
            Bitmap markerBitmap;

            // Numbered tiles are indexed from zero, so a value of 3 from cluster.size() selects tile
            // 2.
            if (isNumbered) {
                // get the numbered categoryIcon
                int order = cluster.size();
                int offset = item.getIconRes();
                markerBitmap = activity.loadBitmapTile(offset,order - 1);
            } else {
                // get the stacked categoryIcon
                int i = ((Integer)map.get("mapIcon")).intValue();
                // mapIcon and mapIconBg must hold Integer values; loadBitmapTileDash takes the
                // background first, then the icon.
                int k = ((Integer)map.get("mapIconBg")).intValue();
                markerBitmap = activity.loadBitmapTileDash(k,i);
                // Only single points carry their uid as the snippet.
                markerOptions.snippet(String.valueOf(map.get("uid")));
            }

            // apply properties
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
            // Every marker chosen here gets an empty title and an anchor 89% of the way down its
            // icon.
            markerOptions.title("");
            markerOptions.anchor(0.5F, 0.89F);
        }
    }
}

/*
 * Bundles the cluster display settings for the map activity's current category. Animations take
 * 400 ms with a linear interpolator, which is kept by its canonical class name, and zoom uses a
 * factor of 0.5. A cluster click zooms to its bounds, while clicks on a single point or on a
 * cluster info window do nothing. Padding is 20 unless the category is one of the four listed
 * below.
 */
package at.zenvebex.wienmobil;

import android.view.animation.LinearInterpolator;

import at.zenvebex.wienmobil.database.CategoryType;

import com.twotoasters.clusterkraf.Options;

import java.io.Serializable;

class CameraOptions implements Serializable {

    final MapActivity activity;
    Options.ClusterClickBehavior boundsMode;
    int duration;
    Options.ClusterInfoWindowClickBehavior callback;
    String interpolatorName;
    int padding;
    int minZoomDuration;
    int zoomDuration;
    double zoomFactor;
    Options.SinglePointClickBehavior cancelableCallback;

    /**
     * The constructor reads activity.currentSelection, so that selection must be set before this
     * object is built, or a NullPointerException follows.
     */
    public CameraOptions(MapActivity activity) {
        this.activity = activity;
        this.duration = 400;
        interpolatorName = LinearInterpolator.class.getCanonicalName();
        padding = 20;
        minZoomDuration = 400;
        zoomDuration = 400;
        zoomFactor = 0.5;
        cancelableCallback = Options.SinglePointClickBehavior.NO_OP;
        boundsMode = Options.ClusterClickBehavior.ZOOM_TO_BOUNDS;
        callback = Options.ClusterInfoWindowClickBehavior.NO_OP;

        // No padding for these categories
        if (activity.currentSelection.getType() == CategoryType.MARKETS
                || activity.currentSelection.getType() == CategoryType.CAMPSITE
                || activity.currentSelection.getType() == CategoryType.HOSPITAL_CLINIC
                || activity.currentSelection.getType() == CategoryType.PARK_AND_RIDE) {
            padding = 0;
        }
    }
}

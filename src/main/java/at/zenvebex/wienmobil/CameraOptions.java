package at.zenvebex.wienmobil;

import android.view.animation.LinearInterpolator;

import at.zenvebex.wienmobil.database.CategoryType;

import java.io.Serializable;

class CameraOptions implements Serializable {

    final MapActivity activity;
    com.d.a.ak boundsMode;
    int duration;
    com.d.a.al callback;
    String interpolatorName;
    int padding;
    int minZoomDuration;
    int zoomDuration;
    double zoomFactor;
    com.d.a.am cancelableCallback;

    /**
     * Defaults are a duration of 400, padding 20, a zoom factor of 0.5, a linear interpolator
     * stored by class name, and no-op callbacks. activity.currentSelection must be non-null here.
     */
    public CameraOptions(MapActivity activity) {
        this.activity = activity;
        this.duration = 400;
        interpolatorName = LinearInterpolator.class.getCanonicalName();
        padding = 20;
        minZoomDuration = 400;
        zoomDuration = 400;
        zoomFactor = 0.5;
        cancelableCallback = com.d.a.am.NO_OP;
        boundsMode = com.d.a.ak.ZOOM_TO_BOUNDS;
        callback = com.d.a.al.NO_OP;

        // No padding for these categories
        if (activity.currentSelection.getType() == CategoryType.MARKETS
                || activity.currentSelection.getType() == CategoryType.CAMPSITE
                || activity.currentSelection.getType() == CategoryType.HOSPITAL_CLINIC
                || activity.currentSelection.getType() == CategoryType.PARK_AND_RIDE) {
            // Markets, campsites, hospitals and park-and-ride get padding 0. All other categories
            // keep 20.
            padding = 0;
        }
    }
}

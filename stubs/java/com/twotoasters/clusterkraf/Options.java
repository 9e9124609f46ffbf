// Stand-in for Clusterkraf: the settings of a Clusterkraf (animation settings are kept, unused).
package com.twotoasters.clusterkraf;

import android.view.animation.Interpolator;

public class Options {
    public enum ClusterClickBehavior { ZOOM_TO_BOUNDS, SHOW_INFO_WINDOW, NO_OP }

    public enum ClusterInfoWindowClickBehavior { ZOOM_TO_BOUNDS, HIDE_INFO_WINDOW, NO_OP }

    public enum SinglePointClickBehavior { SHOW_INFO_WINDOW, NO_OP }

    /**
     * Every field here starts at zero or null. Clusterkraf's Options gives its fields default
     * values instead.
     */
    int transitionDuration;
    Interpolator transitionInterpolator;
    int pixelDistanceToJoinCluster;
    int zoomToBoundsAnimationDuration;
    int showInfoWindowAnimationDuration;
    double expandBoundsFactor;
    SinglePointClickBehavior singlePointClickBehavior;
    ClusterClickBehavior clusterClickBehavior;
    ClusterInfoWindowClickBehavior clusterInfoWindowClickBehavior;
    int zoomToBoundsPadding;
    MarkerOptionsChooser markerOptionsChooser;
    OnMarkerClickDownstreamListener onMarkerClickDownstreamListener;
    OnInfoWindowClickDownstreamListener onInfoWindowClickDownstreamListener;
    Clusterkraf.ProcessingListener processingListener;

    public void setTransitionDuration(int transitionDuration) {
        this.transitionDuration = transitionDuration;
    }

    public void setTransitionInterpolator(Interpolator transitionInterpolator) {
        this.transitionInterpolator = transitionInterpolator;
    }

    public void setPixelDistanceToJoinCluster(int pixelDistanceToJoinCluster) {
        this.pixelDistanceToJoinCluster = pixelDistanceToJoinCluster;
    }

    public void setZoomToBoundsAnimationDuration(int zoomToBoundsAnimationDuration) {
        this.zoomToBoundsAnimationDuration = zoomToBoundsAnimationDuration;
    }

    public void setShowInfoWindowAnimationDuration(int showInfoWindowAnimationDuration) {
        this.showInfoWindowAnimationDuration = showInfoWindowAnimationDuration;
    }

    /** Points this far outside the visible bounds (as a share of their size) are clustered too. */
    public void setExpandBoundsFactor(double expandBoundsFactor) {
        this.expandBoundsFactor = expandBoundsFactor;
    }

    public void setSinglePointClickBehavior(SinglePointClickBehavior singlePointClickBehavior) {
        this.singlePointClickBehavior = singlePointClickBehavior;
    }

    public void setClusterClickBehavior(ClusterClickBehavior clusterClickBehavior) {
        this.clusterClickBehavior = clusterClickBehavior;
    }

    public void setClusterInfoWindowClickBehavior(ClusterInfoWindowClickBehavior clusterInfoWindowClickBehavior) {
        this.clusterInfoWindowClickBehavior = clusterInfoWindowClickBehavior;
    }

    public void setZoomToBoundsPadding(int zoomToBoundsPadding) {
        this.zoomToBoundsPadding = zoomToBoundsPadding;
    }

    public void setMarkerOptionsChooser(MarkerOptionsChooser markerOptionsChooser) {
        this.markerOptionsChooser = markerOptionsChooser;
    }

    public void setOnMarkerClickDownstreamListener(OnMarkerClickDownstreamListener listener) {
        this.onMarkerClickDownstreamListener = listener;
    }

    public void setOnInfoWindowClickDownstreamListener(OnInfoWindowClickDownstreamListener listener) {
        this.onInfoWindowClickDownstreamListener = listener;
    }

    public void setProcessingListener(Clusterkraf.ProcessingListener processingListener) {
        this.processingListener = processingListener;
    }
}

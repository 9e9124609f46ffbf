// Stand-in for Clusterkraf: clusters input points by pixel distance at the current zoom and shows
// one marker per cluster, again after every camera change.
package com.twotoasters.clusterkraf;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Clusterkraf implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener {

    /** Told before and after each clustering pass. */
    public interface ProcessingListener {
        void onClusteringStarted();

        void onClusteringFinished();
    }

    private final GoogleMap map;
    private final Options options;
    private final ArrayList<InputPoint> points = new ArrayList<InputPoint>();
    private final HashMap<Marker, ClusterPoint> clustersByMarker = new HashMap<Marker, ClusterPoint>();
    private final HashMap<LatLng, Marker> markersByPosition = new HashMap<LatLng, Marker>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable pass = new Runnable() {
        public void run() {
            showClusters();
        }
    };

    /** Takes over the map's camera-change, marker-click and info-window-click listeners. */
    public Clusterkraf(GoogleMap map, Options options, ArrayList<InputPoint> points) {
        this.map = map;
        this.options = options;
        map.setOnCameraChangeListener(this);
        map.setOnMarkerClickListener(this);
        map.setOnInfoWindowClickListener(this);
        replace(points);
    }

    /** Removes the markers and forgets the points. */
    public void clear() {
        handler.removeCallbacks(pass);
        removeMarkers();
        points.clear();
    }

    /** Clusters these points instead, from the main looper. */
    public void replace(ArrayList<InputPoint> points) {
        this.points.clear();
        if (points != null)
            this.points.addAll(points);
        handler.removeCallbacks(pass);
        handler.post(pass);
    }

    /** The cluster that a marker of this Clusterkraf shows, or null. */
    public ClusterPoint getClusterPoint(Marker marker) {
        return clustersByMarker.get(marker);
    }

    /** The current marker at that position, or null. */
    public Marker getMarker(LatLng position) {
        return markersByPosition.get(position);
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        // Clustering runs on the main thread inside this callback. Clusterkraf instead clusters in
        // a background task and animates the change of markers.
        showClusters();
    }

    private void removeMarkers() {
        for (Marker marker : clustersByMarker.keySet())
            marker.remove();
        clustersByMarker.clear();
        markersByPosition.clear();
    }

    /**
     * Joins each point within the visible bounds (grown by the expand factor) to the first cluster
     * whose first point lies within the pixel distance, else starts a new cluster.
     */
    private void showClusters() {
        ProcessingListener listener = options.processingListener;
        if (listener != null)
            listener.onClusteringStarted();
        removeMarkers();
        Projection projection = map.getProjection();
        LatLngBounds visible = projection.getVisibleRegion().latLngBounds;
        List<ClusterPoint> clusters = new ArrayList<ClusterPoint>();
        List<Point> anchors = new ArrayList<Point>();
        long maxDistance = (long) options.pixelDistanceToJoinCluster * options.pixelDistanceToJoinCluster;
        for (InputPoint point : points) {
            if (!isNear(visible, point.getMapPosition()))
                continue;
            Point pixel = projection.toScreenLocation(point.getMapPosition());
            ClusterPoint joined = null;
            for (int i = 0; i < anchors.size() && joined == null; i++) {
                long dx = pixel.x - anchors.get(i).x, dy = pixel.y - anchors.get(i).y;
                if (dx * dx + dy * dy <= maxDistance)
                    joined = clusters.get(i);
            }
            if (joined != null) {
                joined.add(point);
            } else {
                clusters.add(new ClusterPoint(point));
                anchors.add(pixel);
            }
        }
        for (ClusterPoint cluster : clusters) {
            MarkerOptions markerOptions = new MarkerOptions().position(cluster.getMapPosition());
            if (options.markerOptionsChooser != null)
                options.markerOptionsChooser.choose(markerOptions, cluster);
            Marker marker = map.addMarker(markerOptions);
            clustersByMarker.put(marker, cluster);
            markersByPosition.put(cluster.getMapPosition(), marker);
        }
        if (listener != null)
            listener.onClusteringFinished();
    }

    private boolean isNear(LatLngBounds bounds, LatLng position) {
        double f = options.expandBoundsFactor;
        double height = bounds.northeast.latitude - bounds.southwest.latitude;
        double west = bounds.southwest.longitude, east = bounds.northeast.longitude;
        if (east < west)
            east += 360.0;
        double width = east - west;
        if (width + 2 * f * width >= 360.0)
            return position.latitude >= bounds.southwest.latitude - f * height
                    && position.latitude <= bounds.northeast.latitude + f * height;
        double x = position.longitude;
        while (x < west - f * width)
            x += 360.0;
        return position.latitude >= bounds.southwest.latitude - f * height
                && position.latitude <= bounds.northeast.latitude + f * height
                && x <= east + f * width;
    }

    private void zoomToBounds(ClusterPoint cluster) {
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(cluster.getBoundsOfInputPoints(),
                options.zoomToBoundsPadding), options.zoomToBoundsAnimationDuration, null);
    }

    /** The downstream listener first; unhandled clicks follow the click behaviours. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        ClusterPoint cluster = clustersByMarker.get(marker);
        if (cluster == null)
            return false;
        if (options.onMarkerClickDownstreamListener != null
                && options.onMarkerClickDownstreamListener.onMarkerClick(marker, cluster))
            return true;
        if (cluster.size() > 1) {
            if (options.clusterClickBehavior == Options.ClusterClickBehavior.ZOOM_TO_BOUNDS)
                zoomToBounds(cluster);
            else if (options.clusterClickBehavior == Options.ClusterClickBehavior.SHOW_INFO_WINDOW)
                marker.showInfoWindow();
        } else if (options.singlePointClickBehavior == Options.SinglePointClickBehavior.SHOW_INFO_WINDOW) {
            marker.showInfoWindow();
        }
        return true;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        ClusterPoint cluster = clustersByMarker.get(marker);
        if (cluster == null)
            return;
        if (options.onInfoWindowClickDownstreamListener != null
                && options.onInfoWindowClickDownstreamListener.onInfoWindowClick(marker, cluster))
            return;
        if (cluster.size() > 1) {
            if (options.clusterInfoWindowClickBehavior == Options.ClusterInfoWindowClickBehavior.ZOOM_TO_BOUNDS)
                zoomToBounds(cluster);
            else if (options.clusterInfoWindowClickBehavior == Options.ClusterInfoWindowClickBehavior.HIDE_INFO_WINDOW)
                marker.hideInfoWindow();
        }
    }
}

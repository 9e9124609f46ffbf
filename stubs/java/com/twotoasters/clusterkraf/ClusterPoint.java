// Stand-in for Clusterkraf: the input points shown by one marker, placed at their mean position.
package com.twotoasters.clusterkraf;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class ClusterPoint {
    private final List<InputPoint> points = new ArrayList<InputPoint>();
    private double latitudeSum, longitudeSum;

    ClusterPoint(InputPoint first) {
        add(first);
    }

    void add(InputPoint point) {
        points.add(point);
        latitudeSum += point.getMapPosition().latitude;
        longitudeSum += point.getMapPosition().longitude;
    }

    public int size() {
        return points.size();
    }

    public InputPoint getPointAtOffset(int index) {
        return points.get(index);
    }

    public LatLng getMapPosition() {
        return size() == 1 ? points.get(0).getMapPosition()
                : new LatLng(latitudeSum / size(), longitudeSum / size());
    }

    LatLngBounds getBoundsOfInputPoints() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (InputPoint point : points)
            builder.include(point.getMapPosition());
        return builder.build();
    }
}

// Stand-in for Google Maps Android API v2: screen <-> map positions (Web Mercator, 256-px tiles).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    static final double MAX_LATITUDE = 85.05112878;

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    /** The world's width in pixels at a zoom. */
    static double worldSize(float zoom) {
        return 256.0 * Math.pow(2.0, zoom);
    }

    /** x and y in [0, 1) of the world square for a position. */
    static double unitX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    static double unitY(double latitude) {
        double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI);
    }

    static double latitude(double unitY) {
        double y = Math.max(0.0, Math.min(1.0, unitY));
        return Math.toDegrees(2 * Math.atan(Math.exp(Math.PI * (1 - 2 * y))) - Math.PI / 2);
    }

    static double longitude(double unitX) {
        return unitX * 360.0 - 180.0;
    }

    /**
     * Tilt and bearing are ignored, so this is a flat north-up mapping. The real projection
     * accounts for both.
     */
    public Point toScreenLocation(LatLng location) {
        double size = worldSize(camera.zoom);
        double dx = unitX(location.longitude) - unitX(camera.target.longitude);
        if (dx > 0.5) dx -= 1.0;
        if (dx < -0.5) dx += 1.0;
        double dy = unitY(location.latitude) - unitY(camera.target.latitude);
        return new Point((int) Math.round(width / 2.0 + dx * size),
                (int) Math.round(height / 2.0 + dy * size));
    }

    /**
     * Because tilt is ignored, the near and far corners form a plain rectangle. Under a real
     * tilted camera they differ in width.
     */
    public VisibleRegion getVisibleRegion() {
        double size = worldSize(camera.zoom);
        double cx = unitX(camera.target.longitude), cy = unitY(camera.target.latitude);
        double north = latitude(cy - height / 2.0 / size);
        double south = latitude(cy + height / 2.0 / size);
        double west, east;
        if (width >= size) {
            west = -180.0;
            east = 179.999999;
        } else {
            double left = cx - width / 2.0 / size, right = cx + width / 2.0 / size;
            west = longitude(left - Math.floor(left));
            east = longitude(right - Math.floor(right));
        }
        LatLng nearLeft = new LatLng(south, west), nearRight = new LatLng(south, east);
        LatLng farLeft = new LatLng(north, west), farRight = new LatLng(north, east);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight,
                new LatLngBounds(nearLeft, farRight));
    }
}

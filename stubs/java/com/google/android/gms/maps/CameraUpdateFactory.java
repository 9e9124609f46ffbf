// Stand-in for Google Maps Android API v2: makes camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            public CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(latLng, zoom, current.tilt, current.bearing);
            }
        });
    }

    /** Fits the bounds into the map's own size, less the padding on each side. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            public CameraPosition apply(CameraPosition current, int width, int height) {
                return fit(bounds, width, height, padding);
            }
        });
    }

    /** Fits the bounds into a width x height box centred on the map, less the padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width,
            final int height, final int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            public CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight) {
                return fit(bounds, width, height, padding);
            }
        });
    }

    /** The bounds' centre as target, and the largest zoom at which the bounds fit. */
    static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding) {
        double west = Projection.unitX(bounds.southwest.longitude);
        double east = Projection.unitX(bounds.northeast.longitude);
        if (east < west)
            east += 1.0;
        double north = Projection.unitY(bounds.northeast.latitude);
        double south = Projection.unitY(bounds.southwest.latitude);
        double zoom = GoogleMap.MAX_ZOOM;
        double w = Math.max(1, width - 2 * padding), h = Math.max(1, height - 2 * padding);
        if (east > west)
            zoom = Math.min(zoom, Math.log(w / ((east - west) * 256.0)) / Math.log(2));
        if (south > north)
            zoom = Math.min(zoom, Math.log(h / ((south - north) * 256.0)) / Math.log(2));
        double x = (west + east) / 2;
        LatLng target = new LatLng(Projection.latitude((north + south) / 2),
                Projection.longitude(x - Math.floor(x)));
        return new CameraPosition(target, (float) zoom, 0f, 0f);
    }
}

/*
 * Holds a longitude/latitude rectangle with a precomputed center, built either from explicit edges
 * or from a Maps LatLngBounds, and answers point-containment and rectangle-overlap tests. Point
 * containment is half-open: the west and south edges are inclusive and the east and north edges
 * exclusive, so two boxes that share an edge never both contain a point on it.
 */
package at.zenvebex.wienmobil.geo;

import com.google.android.gms.maps.model.LatLngBounds;

import java.io.Serializable;

public class GeoBounds implements Serializable {

    public final double west, north;
    public final double east, south;
    public final double centerLng, centerLat;

    /**
     * Arguments come in the order west, east, south, north, which is not the field order, and
     * nothing checks that west <= east or south <= north.
     */
    public GeoBounds(double west, double east, double south, double north) {
        this.west = west;
        this.south = south;
        this.east = east;
        this.north = north;
        centerLng = (west + east) / 2.0;
        centerLat = (south + north) / 2.0;
    }

    /**
     * Taking min and max of the two corners orders the edges whichever corner holds the larger
     * value; with southwest longitude 170 and northeast -170 the box becomes -170..170.
     */
    public GeoBounds(LatLngBounds bounds) {
        this.west = Math.min(bounds.northeast.longitude, bounds.southwest.longitude);
        this.south = Math.min(bounds.northeast.latitude, bounds.southwest.latitude);
        this.east = Math.max(bounds.northeast.longitude, bounds.southwest.longitude);
        this.north = Math.max(bounds.northeast.latitude, bounds.southwest.latitude);
        this.centerLng = (west + east) / 2.0;
        this.centerLat = (south + north) / 2.0;
    }

    public boolean contains(double lng, double lat) {
        return (west <= lng && lng < east) && (south <= lat && lat < north);
    }

    public boolean intersects(double west, double east, double south, double north) {
        // The comparisons are strict, so boxes that only touch do not intersect: this east 10
        // against other west 10 gives 10 < 10, false.
        return (west < this.east) && (this.west < east) && (south < this.north) && (this.south < north);
    }

    public boolean intersects(GeoBounds bounds) {
        return intersects(bounds.west, bounds.east, bounds.south, bounds.north);
    }

    /**
     * The point's x is tested as longitude and its y as latitude.
     */
    public boolean contains(GridPoint item) {
        return contains(item.x, item.y);
    }

}

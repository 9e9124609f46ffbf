/*
 * One leg of a route. The point list, distance, duration and travel mode are fixed at
 * construction. A map Polyline is attached later through setPolyline and is null until then.
 */
package at.zenvebex.wienmobil.model;

import java.util.List;

public class RouteLeg {
    private List points;
    private com.google.android.gms.maps.model.Polyline polyline;
    private double distance;
    private double duration;
    private TravelMode travelMode;

    /**
     * Duration comes before distance in the argument list. Both are doubles, so swapping them
     * compiles.
     */
    public RouteLeg(List points, double duration, double distance, TravelMode travelMode) {
        this.points = points;
        this.distance = distance;
        this.duration = duration;
        this.travelMode = travelMode;
    }

    public List getPoints() {
        return points;
    }

    public void setPolyline(com.google.android.gms.maps.model.Polyline polyline) {
        this.polyline = polyline;
    }

    public double getDistance() {
        return distance;
    }

    public double getDuration() {
        return duration;
    }

    public com.google.android.gms.maps.model.Polyline getPolyline() {
        return polyline;
    }

    public TravelMode getTravelMode() {
        return this.travelMode;
    }
}

// Stand-in for Google Maps Android API v2: a filled area on the map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polygon {
    private final List<Polygon> owner;
    private int strokeColor;
    private float zIndex;

    /** Made by GoogleMap.addPolygon; owner is the map's polygon list. */
    public Polygon(PolygonOptions options, List<Polygon> owner) {
        this.owner = owner;
        this.strokeColor = options.strokeColor;
    }

    public void remove() {
        owner.remove(this);
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public int getStrokeColor() {
        return strokeColor;
    }
}

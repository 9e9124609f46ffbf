// Stand-in for Google Maps Android API v2: a layer of tiles on the map (no tile is asked for).
package com.google.android.gms.maps.model;

import java.util.List;

public final class TileOverlay {
    private final List<TileOverlay> owner;
    private final TileProvider tileProvider;
    private float zIndex;

    /** Made by GoogleMap.addTileOverlay; owner is the map's overlay list. */
    public TileOverlay(TileOverlayOptions options, List<TileOverlay> owner) {
        this.owner = owner;
        this.tileProvider = options.tileProvider;
    }

    public void remove() {
        owner.remove(this);
    }

    /** No tiles are cached, since none are drawn. */
    public void clearTileCache() {
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public float getZIndex() {
        return zIndex;
    }
}

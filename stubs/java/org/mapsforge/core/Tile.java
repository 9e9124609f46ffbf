// Stand-in for mapsforge 0.3 (core): a tile's x, y and zoom level.
package org.mapsforge.core;

public class Tile {
    public final long tileX;
    public final long tileY;
    public final byte zoomLevel;

    public Tile(long tileX, long tileY, byte zoomLevel) {
        this.tileX = tileX;
        this.tileY = tileY;
        this.zoomLevel = zoomLevel;
    }
}

// Stand-in for Google Maps Android API v2: a tile provider that names each tile by URL.
package com.google.android.gms.maps.model;

import java.net.URL;

public abstract class UrlTileProvider implements TileProvider {
    private final int width;
    private final int height;

    public UrlTileProvider(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract URL getTileUrl(int x, int y, int zoom);

    /** The stand-in fetches nothing: a tile with a URL comes back without image data. */
    @Override
    public final Tile getTile(int x, int y, int zoom) {
        return getTileUrl(x, y, zoom) == null ? NO_TILE : new Tile(width, height, null);
    }
}

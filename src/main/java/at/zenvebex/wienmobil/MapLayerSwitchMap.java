/*
 * Maps MapTileProvider ordinals to case numbers: VIENNAGIS 1, MAPNIK 2, MAPQUEST 3 and MAPSFORGE
 * 4. Any other constant, such as GOOGLE, reads 0. Each NoSuchFieldError catch leaves its slot at 0
 * if that constant is missing at runtime.
 */
package at.zenvebex.wienmobil;

import at.zenvebex.wienmobil.database.MapTileProvider;

class MapLayerSwitchMap {
    static final int[] tileProviders = new int[MapTileProvider.values().length];

    static {
        try {
            tileProviders[MapTileProvider.VIENNAGIS.ordinal()] = 1;
        }
        catch (NoSuchFieldError ex) {}
        try {
            tileProviders[MapTileProvider.MAPNIK.ordinal()] = 2;
        }
        catch (NoSuchFieldError ex) {}
        try {
            tileProviders[MapTileProvider.MAPQUEST.ordinal()] = 3;
        }
        catch (NoSuchFieldError ex) {}
        try {
            tileProviders[MapTileProvider.MAPSFORGE.ordinal()] = 4;
        }
        catch (NoSuchFieldError ex) {}
    }
}

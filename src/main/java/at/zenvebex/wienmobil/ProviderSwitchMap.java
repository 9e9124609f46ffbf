/*
 * Ordinal-to-case-number tables for two enums; an unlisted or missing constant reads 0.
 */
package at.zenvebex.wienmobil;

import at.zenvebex.wienmobil.database.MapRoutingProvider;
import at.zenvebex.wienmobil.database.MapTileProvider;

class ProviderSwitchMap {
    /**
     * Routing providers numbered GOOGLE 1, MAPQUEST 2, OFFLINE 3.
     */
    static final int[] routeProviders = new int[MapRoutingProvider.values().length];
    static final int[] tileProviders;

    static {
        try {
            routeProviders[MapRoutingProvider.GOOGLE.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
        }
        try {
            routeProviders[MapRoutingProvider.MAPQUEST.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
        }
        try {
            routeProviders[MapRoutingProvider.OFFLINE.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {
        }
        // Tile providers numbered GOOGLE 1, MAPNIK 2, MAPQUEST 3, VIENNAGIS 4, MAPSFORGE 5. This
        // differs from MapLayerSwitchMap, where VIENNAGIS is 1, so the two tables cannot be
        // swapped.
        tileProviders = new int[MapTileProvider.values().length];
        try {
            tileProviders[MapTileProvider.GOOGLE.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
        }
        try {
            tileProviders[MapTileProvider.MAPNIK.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
        }
        try {
            tileProviders[MapTileProvider.MAPQUEST.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {
        }
        try {
            tileProviders[MapTileProvider.VIENNAGIS.ordinal()] = 4;
        } catch (NoSuchFieldError ex) {
        }
        try {
            tileProviders[MapTileProvider.MAPSFORGE.ordinal()] = 5;
        } catch (NoSuchFieldError ex) {
        }
    }
}

// Stand-in for mapsforge 0.3 (renderer): makes a tile generator.
package org.mapsforge.android.maps.mapgenerator;

import org.mapsforge.android.maps.mapgenerator.databaserenderer.DatabaseRenderer;

public final class MapGeneratorFactory {
    private MapGeneratorFactory() {
    }

    public static MapGenerator createMapGenerator(MapGeneratorInternal mapGeneratorInternal) {
        return new DatabaseRenderer();
    }
}

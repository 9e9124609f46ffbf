// Stand-in for mapsforge 0.3 (renderer): the built-in tile generators.
package org.mapsforge.android.maps.mapgenerator;

public enum MapGeneratorInternal {
    DATABASE_RENDERER
}

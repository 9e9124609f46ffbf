/*
 * Tile servers that TileUrlProvider can build image URLs for.
 */
package at.zenvebex.wienmobil.mapext;

public enum TileSource
{
	MAPQUEST, MAPNIK, WIEN_WMTS, WIEN_LABEL
}

/*
 * Map tile sources set by pref_map_tile_provider, with GOOGLE as the fallback for unreadable
 * values.
 */
package at.zenvebex.wienmobil.database;

public enum MapTileProvider {
	VIENNAGIS,
	GOOGLE,
	MAPNIK,
	MAPQUEST,
	MAPSFORGE;
}

/*
 * Routing sources set by pref_map_routing, with GOOGLE as the fallback for unreadable values.
 */
package at.zenvebex.wienmobil.database;

public enum MapRoutingProvider {
	GOOGLE,
	MAPQUEST,
	OFFLINE;
}

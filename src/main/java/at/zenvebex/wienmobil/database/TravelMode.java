/*
 * Travel modes for a profile; UserProfile.getTransportMode falls back to walking when none is set.
 */
package at.zenvebex.wienmobil.database;

public enum TravelMode {
	walking, driving, transit, bicycling;
}

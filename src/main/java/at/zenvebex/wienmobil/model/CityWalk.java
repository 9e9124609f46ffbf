/*
 * A trip of the city-walk category that adds a title to the route id, size and coordinate list
 * kept by BasicTrip.
 */
package at.zenvebex.wienmobil.model;

import java.util.List;

import at.zenvebex.wienmobil.database.CategoryType;

/**
 * City Walk.
 */
public class CityWalk extends BasicTrip {

	private String title;

	public CityWalk(long routeId, int size, String theTitle, List coordinates) {
		super(CategoryType.CITY_WALK, routeId, size, coordinates);
		title = theTitle;
	}
}

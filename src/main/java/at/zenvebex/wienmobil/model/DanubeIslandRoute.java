/*
 * A trip of the Danube Island category with start and end names; the segment length goes to
 * BasicTrip as its size and is also kept here as the length.
 */
package at.zenvebex.wienmobil.model;

import java.util.List;

import at.zenvebex.wienmobil.database.CategoryType;

/**
 * Danube Island Route.
 */
public class DanubeIslandRoute extends BasicTrip {

	private int length;
	private String startName, endName;

	public DanubeIslandRoute(long routeId, int segmentLength, String theStartName, String theEndName, List coordinates) {
		super(CategoryType.DANUBE_ISLAND, routeId, segmentLength, coordinates);
		
		length = segmentLength;
		startName = theStartName;
		endName = theEndName;
		// Runs only after every field of this route is assigned.
		setFinished();
	}
	
	public int getLength() { return length; }
}

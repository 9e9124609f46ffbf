/*
 * Builds a bike station from an XML element by reading each child field by tag name, then checks
 * whether the station sits at a given place's coordinates.
 */
package at.zenvebex.wienmobil.model;

import java.io.Serializable;

import org.w3c.dom.Element;

import at.zenvebex.wienmobil.net.WebApi;

/**
 * Represents a Citybike station.
 */
public class BikeStation implements Serializable {

	private Long id;
	private int internalId, boxes, freeBoxes, freeBikes;
	private String name, status, description;
	private double latitude, longitude;

	public BikeStation(final Element element) {
		try {
			// Fields are parsed one after another, and a NumberFormatException ends parsing, so
			// every field after the failing one keeps its default (0, 0.0 or null) while the
			// object is still built.
			id = Long.parseLong(WebApi.getElementText("id", element));
			internalId = Integer.parseInt(WebApi.getElementText("internal_id", element));
			name = WebApi.getElementText("name", element);
			boxes = Integer.parseInt(WebApi.getElementText("boxes", element));
			freeBoxes = Integer.parseInt(WebApi.getElementText("free_boxes", element));
			freeBikes = Integer.parseInt(WebApi.getElementText("free_bikes", element));
			status = WebApi.getElementText("status", element);
			description = WebApi.getElementText("description", element);
			latitude = Double.parseDouble(WebApi.getElementText("latitude", element));
			longitude = Double.parseDouble(WebApi.getElementText("longitude", element));
		} catch (NumberFormatException e) {
		}
	}
	
	/** Accessors */
	public int getBoxes() { return boxes; }
	public int getFreeBoxes() { return freeBoxes; }
	public int getFreeBikes() { return freeBikes; }
	public String getDescription() { return description; }

	/** Whether this station lies at the position of the given place. */
	public boolean isNear(final PlaceInfo placeInfo) {
		// Both coordinates must be positive, so a station left at 0.0 by a failed parse never
		// matches; then each axis must differ by under 1e-6 degrees, e.g. 48.2 against 48.2000005
		// differs by 5e-7 and counts as near.
		return latitude > 0.0 && longitude > 0.0 && Math.abs(latitude - placeInfo.getLatitude()) < 1e-6 &&
				Math.abs(longitude - placeInfo.getLongitude()) < 1e-6;
	}
}

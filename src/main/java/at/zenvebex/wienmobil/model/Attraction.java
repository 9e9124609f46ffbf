/*
 * Holds an attraction's place data, passed up to BasePlace, plus a label, a link, a numeric code
 * and five yes/no flags; only the label and the link are exposed, each with a has-check.
 */
package at.zenvebex.wienmobil.model;

/**
 * An attraction with label, link and amenity flags.
 */
public class Attraction extends BasePlace {

	private String label, url;
	private int code;
	private boolean open, wheelchair, parking, restroom, free;

	public Attraction(Place place, long id, String title, String searchText, String type, int theCode, String theLabel, String theUrl, boolean isOpen, boolean isWheelchair,
																	boolean hasParking, boolean hasRestroom, boolean isFree,
																	double latitude, double longitude) {
		super(place, id, title, searchText, type, latitude, longitude);

		code = theCode;
		label = theLabel;
		url = theUrl;
		open = isOpen;
		wheelchair = isWheelchair;
		parking = hasParking;
		restroom = hasRestroom;
		free = isFree;
	}
	
	/**
	 * True only when the label is neither null nor the empty string, so callers can skip blank
	 * labels; hasUrl applies the same rule to the link.
	 */
	public boolean hasLabel() { return label != null && !label.equals(""); }
	public String getLabel() { return label; }
	public String getUrl() { return url; }
	public boolean hasUrl() { return url != null && !url.equals(""); }
}

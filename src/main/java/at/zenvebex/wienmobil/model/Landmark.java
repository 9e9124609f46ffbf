/*
 * Adds a count, a description and an image link to the shared place data, exposing each with a
 * getter and the text fields with null-or-empty checks.
 */
package at.zenvebex.wienmobil.model;

/**
 * A landmark with description and image.
 */
public class Landmark extends BasePlace {

	private int count;
	private String description, imageUrl;

	public Landmark(Place place, long id, String title, String searchText, String subtitle, int count, String theDescription, String theImage,
																double latitude, double longitude) {
		super(place, id, title, searchText, subtitle, latitude, longitude);

		this.count = count;
		description = theDescription;
		imageUrl = theImage;
	}
	
	public int getCount() { return count; }
	public boolean hasDescription() { return description != null && !description.equals(""); }
	public String getDescription() { return description; }
	/**
	 * Applies the same null-or-empty rule as hasDescription to the image link returned by
	 * getImage.
	 */
	public boolean hasImage2() { return imageUrl != null && !imageUrl.equals(""); }
	public String getImage() { return imageUrl; }
}

/*
 * A museum with a count, an address and a link; it passes null as the subtitle to BasePlace, so
 * this constructor supplies no subtitle.
 */
package at.zenvebex.wienmobil.model;

/**
 * A museum with address and link.
 */
public class Museum extends BasePlace {

	private int count;
	private String url, address;

	public Museum(Place place, long id, String title, String searchText, int theCount, String theAddress, String theUrl,
																double latitude, double longitude) {
		super(place, id, title, searchText, null, latitude, longitude);

		count = theCount;
		address = theAddress;
		url = theUrl;
	}
	
	public int getCount() { return count; }
	/**
	 * Each has-check returns false for both null and the empty string.
	 */
	public boolean hasUrl() { return url != null && !url.equals(""); }
	public String getUrl() { return url; }
	public boolean hasAddress() { return address != null && !address.equals(""); }
	public String getAddress() { return address; }
}

/*
 * Adds a seat count, phone and website to BasePlace's fields; it reports the phone as its location
 * info and the website as its reference.
 */
package at.zenvebex.wienmobil.model;

/**
 * A defibrillator: its location info is held as the phone, its reference as the website.
 */
public class Defibrillator extends BasePlace {

	private int seats;
	private String phone, website;

	public Defibrillator(Place place, long id, String title, String searchText, String subtitle, int theSeats, String thePhone, String theWebsite,
																double latitude, double longitude) {
		super(place, id, title, searchText, subtitle, latitude, longitude);

		seats = theSeats;
		phone = thePhone;
		website = theWebsite;
	}
	
	/**
	 * Null and an empty string both count as absent, while getLocationInfo still returns the raw
	 * value in either case.
	 */
	public boolean hasLocationInfo() { return phone != null && !phone.equals(""); }
	public String getLocationInfo() { return phone; }

	public boolean hasReference() { return website != null && !website.equals(""); }
	public String getReference() { return website; }
}

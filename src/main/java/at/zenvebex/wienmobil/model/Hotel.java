package at.zenvebex.wienmobil.model;

/**
 * A hotel with contact details.
 */
public class Hotel extends BasePlace {

	private int seats;
	private String phone, website;

	public Hotel(Place place, long id, String title, String searchText, String subtitle, int theSeats, String thePhone, String theWebsite,
																double latitude, double longitude) {
		// Seats are stored but have no accessor in this class.
		super(place, id, title, searchText, subtitle, latitude, longitude);

		seats = theSeats;
		phone = thePhone;
		website = theWebsite;
	}
	
	/**
	 * Phone and website count as present only when they are non-null and non-empty.
	 */
	public boolean hasPhone() { return phone != null && !phone.equals(""); }
	public String getPhone() { return phone; }

	public boolean hasWebsite() { return website != null && !website.equals(""); }
	public String getWebsite() { return website; }
}

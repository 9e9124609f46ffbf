/*
 * A restaurant adding a rating, seats, stars and five text fields to the shared place data; only
 * the text fields have accessors, each paired with a null-or-empty check.
 */
package at.zenvebex.wienmobil.model;

/**
 * A restaurant with contact details and menu.
 */
public class Restaurant extends BasePlace {

	private int rating;
	private String phone, email, address, website, menu;
	private int seats;
	private int stars;

	/**
	 * Phone, email, address, website and menu are five adjacent Strings, and rating, seats and
	 * stars are ints, so argument order must match this list exactly; no swap among them fails to
	 * compile.
	 */
	public Restaurant(Place place, long id, String title, String searchText, String subtitle, int theRating, String thePhone, String theEmail, String theAddress,
																		String theWebsite, String theMenu, int theSeats, int theStars,
																		double latitude, double longitude) {
		super(place, id, title, searchText, subtitle, latitude, longitude);

		rating = theRating;
		phone = thePhone;
		email = theEmail;
		address = theAddress;
		website = theWebsite;
		menu = theMenu;
		seats = theSeats;
		stars = theStars;
	}

	public boolean hasWebsite() { return website != null && !website.equals(""); }
	public String getWebsite() { return website; }
	public boolean hasPhone() { return phone != null && !phone.equals(""); }
	public String getPhone() { return phone; }
	public boolean hasEmail() { return email != null && !email.equals(""); }
	public String getEmail() { return email; }
	public boolean hasAddress() { return address != null && !address.equals(""); }
	public String getAddress() { return address; }
	public boolean hasMenu() { return menu != null && !menu.equals(""); }
	public String getMenu() { return menu; }
}

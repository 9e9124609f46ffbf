package at.zenvebex.wienmobil.model;

/**
 * Bar/Pub.
 */
public class Bar extends BasePlace {

	private String phone, email, hours;

	/**
	 * Hours, email and phone are three adjacent Strings, so their order must match the caller's
	 * exactly.
	 */
	public Bar(Place place, long id, String title, String searchText, String subtitle, String theHours, String theEmail, String thePhone,
															double latitude, double longitude) {
		super(place, id, title, searchText, subtitle, latitude, longitude);

		phone = thePhone;
		email = theEmail;
		hours = theHours;
	}

	/**
	 * Hours, phone and email count as present only when they are non-null and non-empty.
	 */
	public boolean hasHours() { return hours != null && !hours.equals(""); }
	public String getHours() { return hours; }
	public boolean hasPhone() { return phone != null && !phone.equals(""); }
	public String getPhone() { return phone; }
	public boolean hasEmail() { return email != null && !email.equals(""); }
	public String getEmail() { return email; }
}

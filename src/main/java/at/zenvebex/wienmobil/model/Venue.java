/*
 * A venue with phone, email, website and notes; it passes null as the subtitle to BasePlace and
 * overrides getTitle.
 */
package at.zenvebex.wienmobil.model;

/**
 * A venue with contact details.
 */
public class Venue extends BasePlace {

	private String phone, email, website, notes;

	/**
	 * Phone, email, website and notes are four adjacent Strings, so their order must match the
	 * caller's exactly.
	 */
	public Venue(Place place, long id, String title, String searchText, String thePhone, String theEmail, String theWebsite, String theNotes,
								 double latitude, double longitude) {
		super(place, id, title, searchText, null, latitude, longitude);

		phone = thePhone;
		email = theEmail;
		website = theWebsite;
		notes = theNotes;
	}
	
	/**
	 * Each has-check treats null and the empty string alike as absent.
	 */
	public boolean hasPhone() { return phone != null && !phone.equals(""); }
	public String getPhone() { return phone; }
	@Override
	public String getTitle() { return website; }

	public boolean hasEmail() { return email != null && !email.equals(""); }
	public String getEmail() { return email; }

	public boolean hasWebsite() { return website != null && !website.equals(""); }
	public boolean hasNotes() { return notes != null && !notes.equals(""); }
	public String getNotes() { return notes; }
}

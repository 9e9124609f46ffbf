/*
 * Adds capacity, address, phone and notes to the shared place data; each text field has a
 * has-check that treats null and the empty string alike as absent.
 */
package at.zenvebex.wienmobil.model;

/**
 * A facility with address and contact details.
 */
public class Facility extends BasePlace {

	private int capacity;
	private String address, phone, notes;

	public Facility(Place place, long id, String title, String searchText, String subtitle, int theCapacity, String theAddress, String thePhone, String theNotes,
																double latitude, double longitude) {
		super(place, id, title, searchText, subtitle, latitude, longitude);

		capacity = theCapacity;
		address = theAddress;
		phone = thePhone;
		notes = theNotes;
	}
	
	/**
	 * Check hasAddress before using getAddress, which returns the stored value as is, null
	 * included.
	 */
	public boolean hasAddress() { return address != null && !address.equals(""); }
	public String getAddress() { return address; }
	public boolean hasPhone() { return phone != null && !phone.equals(""); }
	public String getPhone() { return phone; }
	public boolean hasNotes() { return notes != null && !notes.equals(""); }
	public String getNotes() { return notes; }
}

/*
 * Adds a name, capacity, two floor values, phone, website and hours to the shared place data; text
 * fields count as absent when null or empty.
 */
package at.zenvebex.wienmobil.model;

/**
 * Parking facility.
 */
public class Parking extends BasePlace {

	private int floors, capacity, floorCount;
	private String name, phone, website, hours;

	/**
	 * theFloors comes before theName and theFloorCount after theWebsite; both are ints, as is
	 * theCapacity, so swapped arguments compile without error and land in the wrong field.
	 */
	public Parking(Place place, long id, String title, String searchText, String subtitle, int theFloors, String theName, int theCapacity, String thePhone,
											String theWebsite, int theFloorCount, String theHours, double latitude, double longitude) {
		super(place, id, title, searchText, subtitle, latitude, longitude);

		floors = theFloors;
		name = theName;
		capacity = theCapacity;
		phone = thePhone;
		website = theWebsite;
		floorCount = theFloorCount;
		hours = theHours;
	}

	public boolean hasName() { return name != null && !name.equals(""); }
	public String getName() { return name; }
	/**
	 * Capacity counts as known only when above zero, so both 0 and negative values read as absent.
	 */
	public boolean hasCapacity() { return capacity > 0; }
	public int getCapacity() { return capacity; }
	public boolean hasPhone() { return phone != null && !phone.equals(""); }
	public String getPhone() { return phone; }
	public boolean hasWebsite() { return website != null && !website.equals(""); }
	public String getWebsite() { return website; }
	public boolean hasHours() { return hours != null && !hours.equals(""); }
	public String getHours() { return hours; }
}

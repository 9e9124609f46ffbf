package at.zenvebex.wienmobil.model;

/**
 * A defibrillator with a note on its location and a reference.
 */
public class Defibrillator extends BasePlace {

	private int seats;
	private String locationInfo, reference;

	public Defibrillator(Place place, long id, String title, String searchText, String subtitle, int theSeats, String theLocationInfo, String theReference,
																double latitude, double longitude) {
		// Seats are stored but have no accessor in this class.
		super(place, id, title, searchText, subtitle, latitude, longitude);

		seats = theSeats;
		locationInfo = theLocationInfo;
		reference = theReference;
	}
	
	/**
	 * Location info and reference count as present only when they are non-null and non-empty.
	 */
	public boolean hasLocationInfo() { return locationInfo != null && !locationInfo.equals(""); }
	public String getLocationInfo() { return locationInfo; }

	public boolean hasReference() { return reference != null && !reference.equals(""); }
	public String getReference() { return reference; }
}

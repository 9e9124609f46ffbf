/*
 * Adds a number, phone, email, website and opening hours to the BasePlace data. Each has-check
 * counts both null and "" as absent, and each getter returns the stored value unchanged.
 */
package at.zenvebex.wienmobil.model;

public class ContactPlace extends BasePlace {
	private int number;
	private String phone;
	private String email;
	private String website;
	private String openingHours;

    /**
     * The parameters come as email and then phone, the reverse of the assignments below. Swapping
     * them at a call site stores each value under the other field with no error.
     */
    public ContactPlace(Place place, long id, String deviceName, String displayName, String searchText, int number, String email, String phone, String website, String openingHours, double latitude, double longitude){
        super(place, id, deviceName, displayName, searchText, latitude, longitude);

		this.number = number;
		this.phone = phone;
		this.email = email;
		this.website = website;
		this.openingHours = openingHours;
	}

	public boolean hasPhone() {
		return this.phone!=null && !this.phone.equals("");
	}

	public String getPhone() {
		return this.phone;
	}

	public boolean hasEmail() {
		return this.email!=null && !this.email.equals("");
	}

	public String getEmail() {
		return this.email;
	}

	public boolean hasWebsite() {
		return this.website!=null && !this.website.equals("");
	}

	public String getWebsite() {
		return this.website;
	}

	public boolean hasOpeningHours() {
		return this.openingHours !=null && !this.openingHours.equals("");
	}

	public String getOpeningHours() {
		return this.openingHours;
	}
}

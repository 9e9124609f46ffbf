package at.zenvebex.wienmobil.model;

public class ContactDetailsPlace extends BasePlace {
	private String phone;
	private String email;
	private String website;
	private String address;
	private String openingHours;

    /**
     * There is no search text parameter. The base gets null, so getSearchText returns "".
     */
    public ContactDetailsPlace(Place place, long id, String deviceName, String displayName, String phone, String email, String website, String address, String openingHours, double latitude, double longitude){
        super(place, id, deviceName, displayName, null, latitude, longitude);

		this.phone = phone;
		this.email = email;
		this.website = website;
		this.address = address;
		this.openingHours = openingHours;
	}

	/**
	 * Each has-check counts both null and empty text as absent. The getters return the raw stored
	 * value, which may still be null.
	 */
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

	public boolean hasAddress() {
		return this.address !=null && !this.address.equals("");
	}

	public String getAddress() {
		return this.address;
	}

	public boolean hasOpeningHours() {
		return this.openingHours!=null && !this.openingHours.equals("");
	}

	public String getOpeningHours() {
		return this.openingHours;
	}
}

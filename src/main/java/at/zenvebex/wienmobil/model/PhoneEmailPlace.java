package at.zenvebex.wienmobil.model;

public class PhoneEmailPlace extends BasePlace {
	private int number;
	private String email;
	private String phone;
	private String website;
	private String openingHours;

    /**
     * The parameter order is email, website, then phone, which differs from the field order.
     * Swapping them at a call site stores the values under the wrong fields with no error.
     */
    public PhoneEmailPlace(Place place, long id, String deviceName, String displayName, String searchText, int number, String email, String website, String phone, String openingHours, double latitude, double longitude){
        super(place, id, deviceName, displayName, searchText, latitude, longitude);

		this.number = number;
		this.email = email;
		this.phone = phone;
		this.website = website;
		this.openingHours = openingHours;
	}

	/**
	 * Each has-check treats null and empty alike. The getters return the raw value.
	 */
	public boolean hasEmail() {
		return this.email!=null && !this.email.equals("");
	}

	public String getEmail() {
		return this.email;
	}

	public boolean hasPhone() {
		return this.phone !=null && !this.phone.equals("");
	}

	public String getPhone() {
		return this.phone;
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

package at.zenvebex.wienmobil.model;

public class FullDetailsPlace extends BasePlace {
	private int number;
	private String phone;
	private String email;
	private String website;
	private String address;
	private String openingHours;

    /**
     * deviceName becomes the English name and displayName the German one. All contact values are
     * stored exactly as passed.
     */
    public FullDetailsPlace(Place place, long id, String deviceName, String displayName, String searchText, int number, String phone, String email, String website, String address, String openingHours, double latitude, double longitude){
        super(place, id, deviceName, displayName, searchText, latitude, longitude);

		this.number = number;
		this.phone = phone;
		this.email = email;
		this.website = website;
		this.address = address;
		this.openingHours = openingHours;
	}

	/**
	 * For phone, email, website, address and opening hours, null and empty both count as absent.
	 * The getters return the raw value.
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

package at.zenvebex.wienmobil.model;

public class TripPlace extends BasePlace {
	private String openingHours;
	private String email;
	private String phone;

    /**
     * Opening hours, email and phone are stored as given and may be null.
     */
    public TripPlace(Place place, long id, String deviceName, String displayName, String searchText, String openingHours, String email, String phone, double latitude, double longitude){
        super(place, id, deviceName, displayName, searchText, latitude, longitude);

		this.openingHours = openingHours;
		this.email = email;
		this.phone = phone;
	}

	/**
	 * For phone, opening hours and email, a null value and an empty value both count as absent.
	 */
	public boolean hasPhone() {
		return this.phone!=null && !this.phone.equals("");
	}

	public String getPhone() {
		return this.phone;
	}

	public boolean hasOpeningHours() {
		return this.openingHours !=null && !this.openingHours.equals("");
	}

	public String getOpeningHours() {
		return this.openingHours;
	}

	public boolean hasEmail() {
		return this.email !=null && !this.email.equals("");
	}

	public String getEmail() {
		return this.email;
	}
}

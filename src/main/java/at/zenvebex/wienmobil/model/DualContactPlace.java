package at.zenvebex.wienmobil.model;

public class DualContactPlace extends BasePlace {
	private int number;
	private String phone;
	private String email;

    public DualContactPlace(Place place, long id, String deviceName, String displayName, String searchText, int number, String phone, String email, double latitude, double longitude){
        super(place, id, deviceName, displayName, searchText, latitude, longitude);

		this.number = number;
		this.phone = phone;
		this.email = email;
	}

	/**
	 * For phone and email, null and empty both count as absent. The getters return the raw value.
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
}

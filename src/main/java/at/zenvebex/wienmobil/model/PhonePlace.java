package at.zenvebex.wienmobil.model;

public class PhonePlace extends BasePlace {
	private int number;
	private String phone;

    public PhonePlace(Place place, long id, String deviceName, String displayName, String searchText, int number, String phone, double latitude, double longitude){
        super(place, id, deviceName, displayName, searchText, latitude, longitude);

		this.number = number;
		this.phone = phone;
	}

	/**
	 * A null phone and an empty phone both mean none. getPhone returns the stored value as is.
	 */
	public boolean hasPhone() {
		return this.phone!=null && !this.phone.equals("");
	}

	public String getPhone() {
		return this.phone;
	}
}

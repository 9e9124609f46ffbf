package at.zenvebex.wienmobil.model;

public class PhoneEmailPlace extends BasePlace {
	private int number;
	private String description;
	private String website;
	private String districtOffice;
	private String openingHours;

    /**
     * The parameter order is description, districtOffice, then website, which differs from the
     * field order. Swapping them at a call site stores the values under the wrong fields with no
     * error.
     */
    public PhoneEmailPlace(Place place, long id, String deviceName, String displayName, String searchText, int number, String description, String districtOffice, String website, String openingHours, double latitude, double longitude){
        super(place, id, deviceName, displayName, searchText, latitude, longitude);

		this.number = number;
		this.description = description;
		this.website = website;
		this.districtOffice = districtOffice;
		this.openingHours = openingHours;
	}

	/**
	 * Each has-check treats null and empty alike. The getters return the raw value.
	 */
	public boolean hasDescription() {
		return this.description!=null && !this.description.equals("");
	}

	public String getDescription() {
		return this.description;
	}

	public boolean hasWebsite() {
		return this.website !=null && !this.website.equals("");
	}

	public String getWebsite() {
		return this.website;
	}

	public boolean hasDistrictOffice() {
		return this.districtOffice!=null && !this.districtOffice.equals("");
	}

	public String getDistrictOffice() {
		return this.districtOffice;
	}

	public boolean hasOpeningHours() {
		return this.openingHours !=null && !this.openingHours.equals("");
	}

	public String getOpeningHours() {
		return this.openingHours;
	}
}

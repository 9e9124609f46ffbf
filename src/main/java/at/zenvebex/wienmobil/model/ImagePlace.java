/*
 * Keeps phone, opening hours, website and email text next to the BasePlace data. Each has-check
 * tests its own field, and each getter returns the value exactly as passed in.
 */
package at.zenvebex.wienmobil.model;

public class ImagePlace extends BasePlace {
	private String phone;
    private String openingHours;
    private String website;
    private String email;

	/**
	 * For phone, opening hours, website and email, null and empty both count as absent.
	 */
	public ImagePlace(Place place, long id, String deviceName, String displayName, String searchText, String phone, String openingHours, String website, String email, double latitude, double longitude){
        super(place, id, deviceName, displayName, searchText, latitude, longitude);

		// The constructor takes phone, openingHours, website, email in that order, matching these
		// assignments. All four are Strings, so a call site that reorders them compiles and stores
		// values under the wrong fields.
		this.phone = phone;
		this.openingHours = openingHours;
		this.website = website;
		this.email = email;
	}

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

	public boolean hasWebsite() {
		return this.website !=null && !this.website.equals("");
	}

	public String getWebsite() {
		return this.website;
	}

	public boolean hasEmail() {
		return this.email !=null && !this.email.equals("");
	}

	public String getEmail() {
		return this.email;
	}
}

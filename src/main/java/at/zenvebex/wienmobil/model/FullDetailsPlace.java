/*
 * Extends BasePlace with a number, phone, category, website, department and opening hours, each
 * stored as given. The existing has-checks decide what counts as present.
 */
package at.zenvebex.wienmobil.model;

public class FullDetailsPlace extends BasePlace {
	private int number;
	private String phone;
	private String category;
	private String website;
	private String department;
	private String openingHours;

    /**
     * After the number, the arguments are openingHours, website, phone, category and department,
     * which differs from the field order. Since all are Strings, a call site that follows the
     * field order stores each value under the wrong field with no error.
     */
    public FullDetailsPlace(Place place, long id, String deviceName, String displayName, String searchText, int number, String openingHours, String website, String phone, String category, String department, double latitude, double longitude){
        super(place, id, deviceName, displayName, searchText, latitude, longitude);

		this.number = number;
		this.phone = phone;
		this.category = category;
		this.website = website;
		this.department = department;
		this.openingHours = openingHours;
	}

	/**
	 * For phone, category, website, department and opening hours, null and empty both count as
	 * absent. The getters return the raw value.
	 */
	public boolean hasPhone() {
		return this.phone!=null && !this.phone.equals("");
	}

	public String getPhone() {
		return this.phone;
	}

	public boolean hasCategory() {
		return this.category!=null && !this.category.equals("");
	}

	public String getCategory() {
		return this.category;
	}

	public boolean hasWebsite() {
		return this.website!=null && !this.website.equals("");
	}

	public String getWebsite() {
		return this.website;
	}

	public boolean hasDepartment() {
		return this.department !=null && !this.department.equals("");
	}

	public String getDepartment() {
		return this.department;
	}

	public boolean hasOpeningHours() {
		return this.openingHours!=null && !this.openingHours.equals("");
	}

	public String getOpeningHours() {
		return this.openingHours;
	}
}

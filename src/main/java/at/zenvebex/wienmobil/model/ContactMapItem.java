/*
 * Adds a place's contact details (region, phone, email, fax, opening hours, website, notes) to the
 * common place data passed to the superclass. Each has* check treats null and the empty string
 * alike as absent, so callers test it before using the matching getter.
 */
package at.zenvebex.wienmobil.model;

public class ContactMapItem extends BasePlace {
	
	private String region;
	private String phone;
	private String email;
	private String fax;
	private String openingHours;
	private String website;
	private String notes;


	/**
	 * Argument order differs from the superclass: address sits between phone and email, and
	 * lat/lon come last.
	 */
	public ContactMapItem(Place type, long id, String category, String name, String region, String phone, String address, String email, String fax, String openingHours, String website, String notes, double lat, double lon) {
		super(type, id, category, name, address, lat, lon);
		this.region = region;
		this.phone = phone;
		this.email = email;
		this.fax = fax;
		this.openingHours = openingHours;
		this.website = website;
		this.notes = notes;
	}

	
	public boolean hasOpeningHours() {
		return openingHours != null && !openingHours.equals("");
	}


	public String getOpeningHours() {
		return openingHours;
	}
	
	
	public boolean hasPhone() {
		return phone != null && !phone.equals("");
	}


	public String getPhone() {
		return phone;
	}

	
	public boolean hasNotes() {
		return notes != null && !notes.equals("");
	}


	public String getNotes() {
		return notes;
	}

	
	public boolean hasWebsite() {
		return website != null && !website.equals("");
	}
	

	public String getWebsite() {
		return website;
	}

}

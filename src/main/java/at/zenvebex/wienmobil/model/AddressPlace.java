/*
 * Holds a place's name, number, street address and postcode on top of the shared BasePlace data,
 * which the super call fills first with names, pin resources and distance. Each has-check counts
 * both null and "" as absent. The getters return the stored value unchanged, so callers test
 * before showing a field.
 */
package at.zenvebex.wienmobil.model;

public class AddressPlace extends BasePlace {
	private String name;
	private int number;
	private String address;
	private String postcode;

    public AddressPlace(Place place, long id, String deviceName, String displayName, String searchText, String name, int number, String address, String postcode, double latitude, double longitude){
        super(place, id, deviceName, displayName, searchText, latitude, longitude);

		this.name = name;
		this.number = number;
		this.address = address;
		this.postcode = postcode;
	}

	public boolean hasName() {
		return this.name !=null && !this.name.equals("");
	}

	public String getName() {
		return this.name;
	}

	public boolean hasAddress() {
		return this.address!=null && !this.address.equals("");
	}

	public String getAddress() {
		return this.address;
	}

	public boolean hasPostcode() {
		return this.postcode!=null && !this.postcode.equals("");
	}

	public String getPostcode() {
		return this.postcode;
	}
}

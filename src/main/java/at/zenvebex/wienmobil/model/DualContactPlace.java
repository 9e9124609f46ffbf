/*
 * Adds an operators text, a website and a number to the shared BasePlace data, each stored as
 * given after the super call sets names, pins and distance.
 */
package at.zenvebex.wienmobil.model;

public class DualContactPlace extends BasePlace {
	private int number;
	private String operators;
	private String website;

    /**
     * After the search text, the arguments are number, operators, website, then latitude and
     * longitude.
     */
    public DualContactPlace(Place place, long id, String deviceName, String displayName, String searchText, int number, String operators, String website, double latitude, double longitude){
        super(place, id, deviceName, displayName, searchText, latitude, longitude);

		this.number = number;
		this.operators = operators;
		this.website = website;
	}

	/**
	 * For operators and website, null and empty both count as absent. The getters return the raw
	 * value.
	 */
	public boolean hasOperators() {
		return this.operators!=null && !this.operators.equals("");
	}

	public String getOperators() {
		return this.operators;
	}

	public boolean hasWebsite() {
		return this.website!=null && !this.website.equals("");
	}

	public String getWebsite() {
		return this.website;
	}
}

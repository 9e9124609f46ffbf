/*
 * Adds a heading. hasTitle and getTitle2 report it, not the inherited title that getTitle returns.
 */
package at.zenvebex.wienmobil.model;

public class TitledPlace extends BasePlace {
	private String heading;

    public TitledPlace(Place place, long id, String deviceName, String displayName, String searchText, String heading, double latitude, double longitude){
        super(place, id, deviceName, displayName, searchText, latitude, longitude);

		this.heading = heading;
	}

	public boolean hasTitle() {
		return heading != null && !heading.equals("");
	}

	public String getTitle2() {
		return this.heading;
	}
}

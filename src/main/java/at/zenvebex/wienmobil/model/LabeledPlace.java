/*
 * Adds a number and a label to the BasePlace data. hasLabel counts both null and "" as absent, and
 * getLabel returns the value unchanged.
 */
package at.zenvebex.wienmobil.model;

public class LabeledPlace extends BasePlace {
	private int number;
	private String label;

    public LabeledPlace(Place place, long id, String deviceName, String displayName, String searchText, int number, String label, double latitude, double longitude){
        super(place, id, deviceName, displayName, searchText, latitude, longitude);

		this.number = number;
		this.label = label;
	}

	public boolean hasLabel() {
		return this.label !=null && !this.label.equals("");
	}

	public String getLabel() {
		return this.label;
	}
}

/*
 * Adds a number and a note to the BasePlace data. hasNote counts both null and "" as absent, and
 * getNote returns the stored value.
 */
package at.zenvebex.wienmobil.model;

public class NotedPlace extends BasePlace {
	private int number;
	private String note;

    public NotedPlace(Place place, long id, String deviceName, String displayName, String searchText, int number, String note, double latitude, double longitude){
        super(place, id, deviceName, displayName, searchText, latitude, longitude);

		this.number = number;
		this.note = note;
	}

	public boolean hasNote() {
		return this.note !=null && !this.note.equals("");
	}

	public String getNote() {
		return this.note;
	}
}

/*
 * Adds a number, rank, label and code to the BasePlace data, each stored as given. getCode returns
 * the code unchanged, so it is null when null was passed.
 */
package at.zenvebex.wienmobil.model;

public class CodedPlace extends BasePlace {
	private int rank;
	private int number;
	private String label;
	private String code;

    public CodedPlace(Place place, long id, String deviceName, String displayName, String searchText, int number, int rank, String label, String code, double latitude, double longitude){
        super(place, id, deviceName, displayName, searchText, latitude, longitude);

		this.number = number;
		this.rank = rank;
		this.label = label;
		this.code = code;
	}

	public String getCode() {
		return this.code;
	}
}

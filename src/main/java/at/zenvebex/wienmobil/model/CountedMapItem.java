/*
 * Adds a count and an optional note to the common place data; hasNote treats null and an empty
 * string alike as no note.
 */
package at.zenvebex.wienmobil.model;

public class CountedMapItem extends BasePlace {
	
	private int count;
	private String note;


	public CountedMapItem(Place type, long id, String category, String title, String address, int count, String note, double lat, double lon) {
		super(type, id, category, title, address, lat, lon);
		this.count = count;
		this.note = note;
	}

	
	public boolean hasNote() {
		return note != null && !note.equals("");
	}


	public String getNote() {
		return note;
	}

}

/*
 * A place carrying a single free-text note, with hasNote telling whether that note is neither null
 * nor empty.
 */
package at.zenvebex.wienmobil.model;

/**
 * A place with a note.
 */
public class Hint extends BasePlace {

	private String note;

	public Hint(Place place, long id, String title, String searchText, String subtitle, String theNote, double latitude, double longitude) {
		super(place, id, title, searchText, subtitle, latitude, longitude);

		note = theNote;
	}

	public boolean hasNote() { return note != null && !note.equals(""); }
	public String getNote() { return note; }
}

package at.zenvebex.wienmobil.model;

public class HtmlEntityPlace extends BasePlace {
	private int number;
	private String note;

	public HtmlEntityPlace(Place place, long id, String deviceName, String displayName, String searchText, int number, String note, double latitude, double longitude){
		super(place, id, deviceName, displayName, searchText, latitude, longitude);

		// Only the &amp; entity is decoded, so "A &amp; B" becomes "A & B". Both names must not be
		// null.
		this.germanName = this.germanName.replace("&amp;","&");
		this.englishName = this.englishName.replace("&amp;","&");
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

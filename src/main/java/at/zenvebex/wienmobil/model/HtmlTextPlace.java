package at.zenvebex.wienmobil.model;

public class HtmlTextPlace extends BasePlace {
	private int number;
	private String text;
	private String note;

    public HtmlTextPlace(Place place, long id, String deviceName, String displayName, String searchText, int number, String text, String note, double latitude, double longitude){
        super(place, id, deviceName, displayName, searchText, latitude, longitude);

        // <br> in the names becomes a space, so "A<br>B" turns into "A B". deviceName and
        // displayName must not be null.
        this.englishName = deviceName.replace("<br>", " ");
        this.germanName = displayName.replace("<br>", " ");
		this.number = number;
		this.text = text;
		this.note = note;
	}

	public boolean hasText() {
		return text !=null && !text.equals("");
	}

	public String getText() {
		return this.text;
	}

	public boolean hasNote() {
		return this.note !=null && !this.note.equals("");
	}

	public String getNote() {
		return this.note;
	}
}

/*
 * Stores opening hours, a website and a number beside the BasePlace data. It rewrites both names
 * after the super call so that "<br>" tags become spaces: "Opening<br>Hours" becomes "Opening
 * Hours".
 */
package at.zenvebex.wienmobil.model;

public class HtmlTextPlace extends BasePlace {
	private int number;
	private String openingHours;
	private String website;

    public HtmlTextPlace(Place place, long id, String deviceName, String displayName, String searchText, int number, String openingHours, String website, double latitude, double longitude){
        super(place, id, deviceName, displayName, searchText, latitude, longitude);

        // Both name arguments must not be null, since replace is called on them directly. Only the
        // exact lowercase "<br>" form is replaced.
        this.englishName = deviceName.replace("<br>", " ");
        this.germanName = displayName.replace("<br>", " ");
		this.number = number;
		this.openingHours = openingHours;
		this.website = website;
	}

	public boolean hasOpeningHours() {
		return openingHours !=null && !openingHours.equals("");
	}

	public String getOpeningHours() {
		return this.openingHours;
	}

	public boolean hasWebsite() {
		return this.website !=null && !this.website.equals("");
	}

	public String getWebsite() {
		return this.website;
	}
}

package at.zenvebex.wienmobil.model;

public class WebPlace extends BasePlace {
	private String url;

    public WebPlace(Place place, long id, String deviceName, String displayName, String searchText, String url, double latitude, double longitude){
        super(place, id, deviceName, displayName, searchText, latitude, longitude);

		this.url = url;
	}

	/**
	 * A null URL and an empty URL both mean none. getWebsite returns the value unchanged.
	 */
	public boolean hasWebsite() {
		return this.url!=null && !this.url.equals("");
	}

	public String getWebsite() {
		return this.url;
	}
}

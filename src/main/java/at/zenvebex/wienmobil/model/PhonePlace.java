package at.zenvebex.wienmobil.model;

public class PhonePlace extends BasePlace {
	private int number;
	private String url;

    public PhonePlace(Place place, long id, String deviceName, String displayName, String searchText, int number, String url, double latitude, double longitude){
        super(place, id, deviceName, displayName, searchText, latitude, longitude);

		this.number = number;
		this.url = url;
	}

	/**
	 * A null URL and an empty URL both mean none. getUrl returns the stored value as is.
	 */
	public boolean hasUrl() {
		return this.url!=null && !this.url.equals("");
	}

	public String getUrl() {
		return this.url;
	}
}

package at.zenvebex.wienmobil.model;

public class ImagePlace extends BasePlace {
	private String url;
    private String caption;
    private String author;
    private String license;

	/**
	 * This url is separate from the base imageUrl, so hasImage ignores it. For url, caption,
	 * author and license, null and empty both count as absent.
	 */
	public ImagePlace(Place place, long id, String deviceName, String displayName, String searchText, String url, String caption, String author, String license, double latitude, double longitude){
        super(place, id, deviceName, displayName, searchText, latitude, longitude);

		this.url = url;
		this.caption = caption;
		this.author = author;
		this.license = license;
	}

	public boolean hasUrl() {
		return this.url!=null && !this.url.equals("");
	}

	public String getUrl() {
		return this.url;
	}

	public boolean hasCaption() {
		return this.caption !=null && !this.caption.equals("");
	}

	public String getCaption() {
		return this.caption;
	}

	public boolean hasAuthor() {
		return this.author !=null && !this.author.equals("");
	}

	public String getAuthor() {
		return this.author;
	}

	public boolean hasLicense() {
		return this.license !=null && !this.license.equals("");
	}

	public String getLicense() {
		return this.license;
	}
}

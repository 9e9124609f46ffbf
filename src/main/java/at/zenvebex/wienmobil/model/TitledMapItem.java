/*
 * Adds an optional image URL to the common place data; getImageUrl2 returns this class's own
 * field, and hasImageUrl treats null or empty as absent.
 */
package at.zenvebex.wienmobil.model;

public class TitledMapItem extends BasePlace {
	
	private String imageUrl;


	public TitledMapItem(Place type, long id, String category, String title, String address, String image_url, double lat, double lon) {
		super(type, id, category, title, address, lat, lon);
		this.imageUrl = image_url;
	}

	
	public boolean hasImageUrl() {
		return imageUrl != null && !imageUrl.equals("");
	}


	public String getImageUrl2() {
		return imageUrl;
	}

}

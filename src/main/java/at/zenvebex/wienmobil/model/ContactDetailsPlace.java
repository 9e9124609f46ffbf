/*
 * Describes a place with product, shopping info, website, online shop and catalog text. It passes
 * null as the search text to BasePlace, so getSearchText yields "". Each has-check counts both
 * null and "" as absent. The getters return the raw string, so callers test before showing a
 * field.
 */
package at.zenvebex.wienmobil.model;

public class ContactDetailsPlace extends BasePlace {
	private String products;
	private String shoppingInfo;
	private String website;
	private String onlineShop;
	private String catalog;

    /**
     * After the two names, the arguments are products, shoppingInfo, website, onlineShop and
     * catalog, in the same order as the fields.
     */
    public ContactDetailsPlace(Place place, long id, String deviceName, String displayName, String products, String shoppingInfo, String website, String onlineShop, String catalog, double latitude, double longitude){
        super(place, id, deviceName, displayName, null, latitude, longitude);

		this.products = products;
		this.shoppingInfo = shoppingInfo;
		this.website = website;
		this.onlineShop = onlineShop;
		this.catalog = catalog;
	}

	public boolean hasProducts() {
		return this.products!=null && !this.products.equals("");
	}

	public String getProducts() {
		return this.products;
	}

	public boolean hasShoppingInfo() {
		return this.shoppingInfo!=null && !this.shoppingInfo.equals("");
	}

	public String getShoppingInfo() {
		return this.shoppingInfo;
	}

	public boolean hasWebsite() {
		return this.website!=null && !this.website.equals("");
	}

	public String getWebsite() {
		return this.website;
	}

	public boolean hasOnlineShop() {
		return this.onlineShop !=null && !this.onlineShop.equals("");
	}

	public String getOnlineShop() {
		return this.onlineShop;
	}

	public boolean hasCatalog() {
		return this.catalog!=null && !this.catalog.equals("");
	}

	public String getCatalog() {
		return this.catalog;
	}
}

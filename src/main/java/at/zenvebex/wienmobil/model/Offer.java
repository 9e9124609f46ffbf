/*
 * Models a shop offer at a place: a title, a description and a Brand added to the common place
 * data, with a static table giving each Brand a web address. The constructor converts the brand
 * string with Brand.valueOf, so it must match an enum name exactly, in upper case; any other text
 * throws IllegalArgumentException and null throws NullPointerException.
 */
package at.zenvebex.wienmobil.model;

import java.util.HashMap;

public class Offer extends BasePlace {

	private String title;
	private String description;
	private Brand brand; // Billa, SPAR, Hofer, ...

	/**
	 * Shared by all offers and filled once when the class loads, with one entry for each of the
	 * twelve Brand constants.
	 */
	public final static HashMap brandUrls = new HashMap();
	static {
		brandUrls.put(Brand.BILLA, "http://m.billa.at/");
		brandUrls.put(Brand.DM, "http://www.dm-drogeriemarkt.at/");
		brandUrls.put(Brand.SPAR, "http://www.spar.at/de_AT/index/aktionen/SPARAngebote.html");
		brandUrls.put(Brand.EUROSPAR, "http://www.spar.at/de_AT/index/aktionen/eurospar_angebote.html");
		brandUrls.put(Brand.INTERSPAR, "http://www.spar.at/de_AT/index/aktionen/INTERSPAR_Angebote.html");
		brandUrls.put(Brand.HOFER, "https://www.hofer.at/de/angebote/preiskick/");
		brandUrls.put(Brand.MERKUR, "http://m.merkurmarkt.at/");
		brandUrls.put(Brand.ZIELPUNKT, "http://www.zielpunkt.at/produkte/show/6/AKTIONEN/index.html");
		brandUrls.put(Brand.LIDL, "http://www.lidl.at/");
		brandUrls.put(Brand.ADEG, "http://www.adeg.at/Aktuelle_Angebote/Aktuelle_Angebote/ad_Content.aspx");
		brandUrls.put(Brand.PENNY, "https://www.penny.at/Angebote/Angebote/pe_DefaultContent1.aspx");
		brandUrls.put(Brand.BIPA, "www.bipa.at/damen/duft");
	}


	public Offer(Place type, long id, String category, String name, String address, String brand, String title, String description, double lat, double lon) {
		super(type, id, category, name, address, lat, lon);
		this.title = title;
		this.description = description;
		this.brand = Brand.valueOf(brand);
	}

	
	public boolean hasTitle() {
		return title != null && !title.equals("");
	}


	/**
	 * Returns this class's own title field, which is separate from the place name passed to the
	 * superclass.
	 */
	public String getTitle3() {
		return title;
	}


	public boolean hasDescription() {
		return description != null && !description.equals("");
	}


	public String getDescription() {
		return description;
	}

	
	public Brand getBrand(){
		return brand;
	}

	
	/**
	 * Looks the brand up in brandUrls and returns null when that key has no entry.
	 */
	public String getBrandUrl(){
		if(brandUrls.containsKey(this.brand))
			return (String) brandUrls.get(this.brand);
		else
			return null;
	}
}

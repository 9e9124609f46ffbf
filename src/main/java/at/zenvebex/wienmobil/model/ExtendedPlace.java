/*
 * Extends BasePlace with a number, opening hours, website, email and contact info text. The
 * constructor stores each value as given after the super call has set names, pin resources and
 * distance.
 */
package at.zenvebex.wienmobil.model;

public class ExtendedPlace extends BasePlace {
    private int number;
    private String openingHours;
    private String website;
    private String email;
    private String contactInfo;

    /**
     * After the search text, the arguments are number, openingHours, website, email and
     * contactInfo. Every one of these is a String, so a reordered call site compiles and stores
     * values under the wrong fields.
     */
    public ExtendedPlace(Place place, long id, String deviceName, String displayName, String searchText, int number, String openingHours, String website, String email, String contactInfo, double latitude, double longitude) {
        super(place, id, deviceName, displayName, searchText, latitude, longitude);

        this.number = number;
        this.openingHours = openingHours;
        this.website = website;
        this.email = email;
        this.contactInfo = contactInfo;
    }

    /**
     * For opening hours, website and contact info, null and empty both count as absent. The getters
     * return the stored values unchanged.
     */
    public boolean hasOpeningHours() {
        return openingHours!=null && !openingHours.equals("");
    }

    public String getOpeningHours() {
        return openingHours;
    }

    public boolean hasWebsite() {
        return website!=null && !website.equals("");
    }

    public String getWebsite() {
        return website;
    }

    public boolean hasContactInfo() {
        return contactInfo!=null && !contactInfo.equals("");
    }

    public String getContactInfo() {
        return contactInfo;
    }
}

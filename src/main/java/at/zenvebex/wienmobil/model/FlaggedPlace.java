/*
 * Holds phone, area, website and opening hours text plus highlighted and flagged markers for a
 * place. It passes null as the search text to BasePlace, so getSearchText returns "". The existing
 * has-checks count both null and "" as absent.
 */
package at.zenvebex.wienmobil.model;

public class FlaggedPlace extends BasePlace {
    private int number;
    private String phone;
    private String area;
    private String website;
    private String openingHours;
    private boolean highlighted;
    private boolean flagged;

    /**
     * The string arguments come as area, openingHours, phone, website, which is not the field
     * order. They are followed by three adjacent booleans in the order accessible, flagged,
     * highlighted. Swapping any of these at a call site compiles and stores values under the wrong
     * fields.
     */
    public FlaggedPlace(Place place, long id, String deviceName, String displayName, int number, String area, String openingHours, String phone, String website, boolean accessible, boolean flagged, boolean highlighted, double latitude, double longitude) {
        super(place, id, deviceName, displayName, null, latitude, longitude);

        this.number = number;
        this.phone = phone;
        this.area = area;
        this.website = website;
        this.openingHours = openingHours;
        this.highlighted = highlighted;
        this.flagged = flagged;
        this.highlighted = highlighted;
    }

    /**
     * For phone, area, website and opening hours, null and empty both count as absent. The
     * getters return the raw stored values.
     */
    public boolean hasPhone() {
        return phone!=null && !phone.equals("");
    }

    public String getPhone() {
        return phone;
    }

    public boolean hasArea() {
        return area!=null && !area.equals("");
    }

    public String getArea() {
        return area;
    }

    public boolean hasWebsite() {
        return website!=null && !website.equals("");
    }

    public String getWebsite() {
        return website;
    }

    public boolean hasOpeningHours() {
        return openingHours !=null && !openingHours.equals("");
    }

    public String getOpeningHours() {
        return openingHours;
    }
}

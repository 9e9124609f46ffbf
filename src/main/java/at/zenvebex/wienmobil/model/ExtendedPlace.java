package at.zenvebex.wienmobil.model;

public class ExtendedPlace extends BasePlace {
    private int number;
    private String phone;
    private String email;
    private String fax;
    private String website;

    /**
     * deviceName becomes the English name and displayName the German one. The remaining values are
     * stored exactly as passed.
     */
    public ExtendedPlace(Place place, long id, String deviceName, String displayName, String searchText, int number, String phone, String email, String fax, String website, double latitude, double longitude) {
        super(place, id, deviceName, displayName, searchText, latitude, longitude);

        this.number = number;
        this.phone = phone;
        this.email = email;
        this.fax = fax;
        this.website = website;
    }

    /**
     * For phone, email and website, null and empty both count as absent. The getters return the
     * stored values unchanged.
     */
    public boolean hasPhone() {
        return phone!=null && !phone.equals("");
    }

    public String getPhone() {
        return phone;
    }

    public boolean hasEmail() {
        return email!=null && !email.equals("");
    }

    public String getEmail() {
        return email;
    }

    public boolean hasWebsite() {
        return website!=null && !website.equals("");
    }

    public String getWebsite() {
        return website;
    }
}

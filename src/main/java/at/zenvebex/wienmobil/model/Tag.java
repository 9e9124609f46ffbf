/*
 * Describes a tag place with a code and a name taken from the personName argument; only the code
 * can be read, and hasCode is false for null or empty codes.
 */
package at.zenvebex.wienmobil.model;

public class Tag extends BasePlace {

    private String code;
    private String name;

    public Tag(Place parent, long id, String name, String englishName, String search, String code, String personName, double lat, double lng) {
        super(parent, id, name, englishName, search, lat, lng);

        this.code = code;
        this.name = personName;
    }

    public boolean hasCode() {
        return null != code && !this.code.equals("");
    }

    public String getCode() {
        return code;
    }

}

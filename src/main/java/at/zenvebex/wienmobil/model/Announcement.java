/*
 * Wraps a place with a priority and an announcement text; only the text can be read back.
 */
package at.zenvebex.wienmobil.model;

public class Announcement extends BasePlace {

    private int priority;
    private String text;

    public Announcement(Place parent, long id, String name, String englishName, String search, int priority, String text, double lat, double lng) {
        super(parent, id, name, englishName, search, lat, lng);

        this.priority = priority;
        this.text = text;
    }

    /**
     * Null and empty text both count as absent; whitespace-only text still counts.
     */
    public boolean hasText() {
        return null != text && !this.text.equals("");
    }

    public String getText() {
        return text;
    }

}

/*
 * Stores a comment text on a place and passes a null search field to the base place, unlike
 * Announcement or Bike.
 */
package at.zenvebex.wienmobil.model;

public class Comment extends BasePlace {

    private String text;

    public Comment(Place parent, long id, String name, String englishName, String text, double lat, double lng) {
        super(parent, id, name, englishName, null, lat, lng);

        this.text = text;
    }

    public boolean hasText() {
        return null != text && !this.text.equals("");
    }

    public String getText() {
        return text;
    }

}

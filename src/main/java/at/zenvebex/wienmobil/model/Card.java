/*
 * Describes a card place with a rank and title, subtitle and footer strings, with one has-check
 * per string so empty parts can be skipped when shown.
 */
package at.zenvebex.wienmobil.model;

public class Card extends BasePlace {

    private int rank;
    private String title;
    private String subtitle;
    private String footer;

    public Card(Place parent, long id, String name, String englishName, String search, int rank, String title, String subtitle, String footer, double lat, double lng) {
        super(parent, id, name, englishName, search, lat, lng);

        this.rank = rank;
        this.title = title;
        this.subtitle = subtitle;
        this.footer = footer;
    }

    /**
     * Each has-check treats null and the empty string alike as absent.
     */
    public boolean hasTitle() {
        return null != title && !this.title.equals("");
    }

    /**
     * Returns the raw title, which may be null or empty.
     */
    public String getTitle4() {
        return title;
    }

    public boolean hasSubtitle() {
        return null != subtitle && !this.subtitle.equals("");
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean hasFooter() {
        return null != footer && !this.footer.equals("");
    }

    public String getFooter() {
        return footer;
    }

}

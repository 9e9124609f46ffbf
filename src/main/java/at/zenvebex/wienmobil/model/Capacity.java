/*
 * Adds a row number and a count to a place; only the count can be read, and hasCount is true only
 * for positive counts.
 */
package at.zenvebex.wienmobil.model;

public class Capacity extends BasePlace {

    private int row;
    private int count;

    public Capacity(Place parent, long id, String name, String englishName, String search, int row, int count, double lat, double lng) {
        super(parent, id, name, englishName, search, lat, lng);

        this.row = row;
        this.count = count;
    }

    public boolean hasCount() {
        return this.count > 0;
    }

    public int getCount() {
        return count;
    }

}

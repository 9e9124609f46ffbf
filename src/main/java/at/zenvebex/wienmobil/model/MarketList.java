/*
 * A BasicTrip in the MARKETS category that also keeps its own copy of the id and a title. The id
 * and places list go to the BasicTrip constructor too.
 */
package at.zenvebex.wienmobil.model;

import java.util.List;

import at.zenvebex.wienmobil.database.CategoryType;

public class MarketList extends BasicTrip {
    private long id;
    private String title;

    public MarketList(long id, String title, List places){
        super(CategoryType.MARKETS, id, 0, places);

        this.id = id;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}

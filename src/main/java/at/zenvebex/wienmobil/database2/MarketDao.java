/*
 * Reads markets from the markets table into ContactDetailsPlace objects. Each one carries titles,
 * product type, information, three url columns and coordinates, and no address is read.
 * countNearby calls the inherited queryBox, while findNearby calls queryBoxMatching with null as
 * the extra column. findById uses queryById, and both findNearby and findById map their rows
 * through readCursor.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import at.zenvebex.wienmobil.model.ContactDetailsPlace;
import at.zenvebex.wienmobil.model.Place;

public class MarketDao extends PoiQuery {

    /**
     * Counts with the inherited queryBox and -1 as the limit, then closes the cursor before
     * returning.
     */
    public static int countNearby(SQLiteDatabase db, Place place, double latitudeStart, double longitudeStart, double latitudeEnd, double longitudeEnd, String optionalQuery) {
        Cursor c = queryBox(db, "markets", latitudeStart, longitudeStart, latitudeEnd, longitudeEnd, optionalQuery, -1);
        int count = c.getCount();
        c.close();
        return count;
    }

    public static ArrayList findNearby(SQLiteDatabase db, Place place, double latitudeStart, double longitudeStart, double latitudeEnd, double longitudeEnd, String optionalQuery, int resultSetSizeLimit) {
        // Passes null as the extra column, where the address-based lookups pass "address", and
        // passes the caller's limit.
        Cursor c = queryBoxMatching(db, "markets", null, latitudeStart, longitudeStart, latitudeEnd, longitudeEnd, optionalQuery, resultSetSizeLimit);
        return readCursor(c, place);
    }

    public static ContactDetailsPlace findById(SQLiteDatabase db, Place place, long id) {
        Cursor c = queryById(db, "markets", id);
        // Returns the first market mapped for this id, or null when none matches.
        if (c.getCount() > 0) {
            return (ContactDetailsPlace) readCursor(c, place).get(0);
        }

        return null;
    }

    /**
     * Maps every row in cursor order, and gives an empty list for a null or empty cursor. An
     * exception while reading a column is swallowed, and the markets built so far are returned.
     */
    private static ArrayList readCursor(Cursor c, Place place) {
        ArrayList places = new ArrayList();

        try {
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    places.add(new ContactDetailsPlace(
                            place,
                            c.getLong(c.getColumnIndex("id")),
                            c.getString(c.getColumnIndex("title_en")),
                            c.getString(c.getColumnIndex("title_de")),
                            c.getString(c.getColumnIndex("nature_of_products")),
                            c.getString(c.getColumnIndex("information")),
                            c.getString(c.getColumnIndex("url_office")),
                            c.getString(c.getColumnIndex("url_sustainable")),
                            c.getString(c.getColumnIndex("url_climate")),
                            c.getDouble(c.getColumnIndex("latitude")),
                            c.getDouble(c.getColumnIndex("longitude"))));
                }
                
                c.close();
            }
        } catch (Exception ex) {
        }

        return places;
    }
}

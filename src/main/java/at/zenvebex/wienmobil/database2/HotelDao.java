/*
 * Reads hotels from the hotel table into AddressPlace objects. Each one carries titles, address,
 * phone, star number, website, email and coordinates. countNearby and findNearby use the inherited
 * queryBoxMatching with "address" as the extra column and differ only in the limit. findById uses
 * queryById. readCursor performs the row mapping for both findNearby and findById.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import at.zenvebex.wienmobil.model.AddressPlace;
import at.zenvebex.wienmobil.model.Place;

public class HotelDao extends PoiQuery {

    /**
     * Counts with -1 as the limit, and the finally block closes the cursor after the count.
     */
    public static int countNearby(SQLiteDatabase db, Place place, double latitudeStart, double longitudeStart, double latitudeEnd, double longitudeEnd, String optionalQuery) {
        Cursor c = queryBoxMatching(db, "hotel", "address", latitudeStart, longitudeStart, latitudeEnd, longitudeEnd, optionalQuery, -1);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    public static ArrayList findNearby(SQLiteDatabase db, Place place, double latitudeStart, double longitudeStart, double latitudeEnd, double longitudeEnd, String optionalQuery, int resultSetSizeLimit) {
        Cursor c = queryBoxMatching(db, "hotel", "address", latitudeStart, longitudeStart, latitudeEnd, longitudeEnd, optionalQuery, resultSetSizeLimit);
        return readCursor(c, place);
    }

    public static AddressPlace findById(SQLiteDatabase db, Place place, long id) {
        Cursor c = queryById(db, "hotel", id);
        // Returns the first hotel mapped for this id, or null when none matches.
        if (c.getCount() > 0) {
            return (AddressPlace) readCursor(c, place).get(0);
        }

        return null;
    }

    /**
     * Builds one AddressPlace per row. starnumber is read with getInt and the other text columns
     * as strings. An exception during reading is swallowed, and the places built so far are
     * returned.
     */
    private static ArrayList readCursor(Cursor c, Place place) {
        ArrayList places = new ArrayList();

        try {
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    places.add(new AddressPlace(
                            place,
                            c.getLong(c.getColumnIndex("id")),
                            c.getString(c.getColumnIndex("title_en")),
                            c.getString(c.getColumnIndex("title_de")),
                            c.getString(c.getColumnIndex("address")),
                            c.getString(c.getColumnIndex("telefon")),
                            c.getInt(c.getColumnIndex("starnumber")),
                            c.getString(c.getColumnIndex("website")),
                            c.getString(c.getColumnIndex("email")),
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

/*
 * Looks up fast-food places in the fastfood table and maps each row to a Bar. The Bar holds the
 * titles, address, opening time, email, phone and coordinates. The count and findNearby both use
 * the inherited queryBoxMatching with "address" as the extra column, and they differ only in the
 * limit passed. findById uses queryById. Every lookup that returns places shares readCursor.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import at.zenvebex.wienmobil.model.Bar;
import at.zenvebex.wienmobil.model.Place;

public class FastfoodDao extends PoiQuery {

    /**
     * Uses the same query as findNearby with -1 as the limit. The finally block closes the cursor
     * once the count is taken.
     */
    public static int countNearby(SQLiteDatabase db, Place place, double latitudeStart, double longitudeStart, double latitudeEnd, double longitudeEnd, String optionalQuery) {
        Cursor c = queryBoxMatching(db, "fastfood", "address", latitudeStart, longitudeStart, latitudeEnd, longitudeEnd, optionalQuery, -1);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    public static ArrayList findNearby(SQLiteDatabase db, Place place, double latitudeStart, double longitudeStart, double latitudeEnd, double longitudeEnd, String optionalQuery, int resultSetSizeLimit) {
        Cursor c = queryBoxMatching(db, "fastfood", "address", latitudeStart, longitudeStart, latitudeEnd, longitudeEnd, optionalQuery, resultSetSizeLimit);
        return readCursor(c, place);
    }

    public static Bar findById(SQLiteDatabase db, Place place, long id) {
        Cursor c = queryById(db, "fastfood", id);
        // If reading the row throws, readCursor returns an empty list, and get(0) then throws
        // IndexOutOfBoundsException instead of returning null.
        if (c.getCount() > 0) {
            return (Bar) readCursor(c, place).get(0);
        }

        return null;
    }

    /**
     * Reads the columns by name for each row. A column read that throws is swallowed, and the
     * places built before it are returned.
     */
    private static ArrayList readCursor(Cursor c, Place place) {
        ArrayList places = new ArrayList();

        try {
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    places.add(new Bar(
                            place,
                            c.getLong(c.getColumnIndex("id")),
                            c.getString(c.getColumnIndex("title_en")),
                            c.getString(c.getColumnIndex("title_de")),
                            c.getString(c.getColumnIndex("address")),
                            c.getString(c.getColumnIndex("opentime")),
                            c.getString(c.getColumnIndex("email")),
                            c.getString(c.getColumnIndex("telefon")),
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

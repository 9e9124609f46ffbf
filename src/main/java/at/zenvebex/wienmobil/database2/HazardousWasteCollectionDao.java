/*
 * Reads hazardous waste collection points from the hazardous_waste_collection table as
 * ContactPlace objects. Each one carries titles, address, district, opening time, url, notation,
 * phone and coordinates. countNearby and findNearby share the inherited queryBoxMatching call with
 * "address" as the extra column, and they differ only in the limit. findById runs queryById. Both
 * findNearby and findById map rows through readCursor.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import at.zenvebex.wienmobil.model.ContactPlace;
import at.zenvebex.wienmobil.model.Place;

public class HazardousWasteCollectionDao extends PoiQuery {

    /**
     * Passes -1 as the limit, unlike findNearby, which passes the caller's value. The finally
     * block closes the cursor even if getCount throws.
     */
    public static int countNearby(SQLiteDatabase db, Place place, double latitudeStart, double longitudeStart, double latitudeEnd, double longitudeEnd, String optionalQuery) {
        Cursor c = queryBoxMatching(db, "hazardous_waste_collection", "address", latitudeStart, longitudeStart, latitudeEnd, longitudeEnd, optionalQuery, -1);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    public static ArrayList findNearby(SQLiteDatabase db, Place place, double latitudeStart, double longitudeStart, double latitudeEnd, double longitudeEnd, String optionalQuery, int resultSetSizeLimit) {
        Cursor c = queryBoxMatching(db, "hazardous_waste_collection", "address", latitudeStart, longitudeStart, latitudeEnd, longitudeEnd, optionalQuery, resultSetSizeLimit);
        return readCursor(c, place);
    }

    public static ContactPlace findById(SQLiteDatabase db, Place place, long id) {
        Cursor c = queryById(db, "hazardous_waste_collection", id);
        // The cast matches the type readCursor builds. Null is returned when the id matches no
        // row.
        if (c.getCount() > 0) {
            return (ContactPlace) readCursor(c, place).get(0);
        }

        return null;
    }

    /**
     * Builds one ContactPlace per row, in cursor order. It returns an empty list for a null or
     * empty cursor, and it returns a partial list if a column read throws.
     */
    private static ArrayList readCursor(Cursor c, Place place) {
        ArrayList places = new ArrayList();

        try {
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    places.add(new ContactPlace(
                            place,
                            c.getLong(c.getColumnIndex("id")),
                            c.getString(c.getColumnIndex("title_en")),
                            c.getString(c.getColumnIndex("title_de")),
                            c.getString(c.getColumnIndex("address")),
                            c.getInt(c.getColumnIndex("district")),
                            c.getString(c.getColumnIndex("opentime")),
                            c.getString(c.getColumnIndex("url")),
                            c.getString(c.getColumnIndex("notation")),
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

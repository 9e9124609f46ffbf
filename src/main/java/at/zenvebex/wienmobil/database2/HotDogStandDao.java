/*
 * Finds hot dog stands in the hot_dog_stand table, by bounding box with "address" as the extra
 * column of queryBoxMatching, or by id. readCursor maps each row to a TitledPlace with titles,
 * address, phone and coordinates, and links each one to the caller's Place. countNearby returns
 * only the number of matching rows.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import at.zenvebex.wienmobil.model.TitledPlace;
import at.zenvebex.wienmobil.model.Place;

public class HotDogStandDao extends PoiQuery {

    /**
     * Runs the box query with -1 as the limit. The finally block closes the cursor once getCount
     * has returned.
     */
    public static int countNearby(SQLiteDatabase db, Place place, double latitudeStart, double longitudeStart, double latitudeEnd, double longitudeEnd, String optionalQuery) {
        Cursor c = queryBoxMatching(db, "hot_dog_stand", "address", latitudeStart, longitudeStart, latitudeEnd, longitudeEnd, optionalQuery, -1);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    public static ArrayList findNearby(SQLiteDatabase db, Place place, double latitudeStart, double longitudeStart, double latitudeEnd, double longitudeEnd, String optionalQuery, int resultSetSizeLimit) {
        Cursor c = queryBoxMatching(db, "hot_dog_stand", "address", latitudeStart, longitudeStart, latitudeEnd, longitudeEnd, optionalQuery, resultSetSizeLimit);
        return readCursor(c, place);
    }

    public static TitledPlace findById(SQLiteDatabase db, Place place, long id) {
        Cursor c = queryById(db, "hot_dog_stand", id);
        // Returns the first row read for this id, or null when the cursor is empty.
        if (c.getCount() > 0) {
            return (TitledPlace) readCursor(c, place).get(0);
        }

        return null;
    }

    /**
     * Returns an empty list for a null or empty cursor. A column read that throws stops the loop,
     * and the rows built before it are still returned.
     */
    private static ArrayList readCursor(Cursor c, Place place) {
        ArrayList places = new ArrayList();

        try {
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    places.add(new TitledPlace(
                            place,
                            c.getLong(c.getColumnIndex("id")),
                            c.getString(c.getColumnIndex("title_en")),
                            c.getString(c.getColumnIndex("title_de")),
                            c.getString(c.getColumnIndex("address")),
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

/*
 * Reads bike parks from the bike_park table into Capacity objects tied to a Place. Counting and
 * searching go through queryBoxMatching with the address column, and lookup by id goes through
 * queryById. readBikeParks maps each cursor that has rows and closes it after the last row.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import at.zenvebex.wienmobil.model.Capacity;
import at.zenvebex.wienmobil.model.Place;

/**
 * Database access for Bike Parks.
 */

public class BikeParkDao extends PoiQuery {

    /**
     * Count bike parks in a bounding box.
     */
    public static int countBikeParks(SQLiteDatabase db, Place place, double x1, double y1, double x2, double y2, String longName) {
        // Runs the search that queryBikeParks uses, with limit -1, and keeps only the row count.
        // The cursor is closed before returning.
        Cursor cursor = queryBoxMatching(db, "bike_park", "address", x1, y1, x2, y2, longName, -1);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Find bike park by id.
     */
    public static Capacity findBikePark(SQLiteDatabase db, Place place, long obj_id) {
        Capacity obj = null;
        Cursor cursor = queryById(db, "bike_park", obj_id);
        // If a row is found, readBikeParks maps it and closes the cursor. Otherwise the cursor is
        // closed here and null is returned.
        if (cursor.getCount() > 0) {
            obj = (Capacity) readBikeParks(cursor, place).get(0);
        } else {
            cursor.close();
        }
        return obj;
    }


    /**
     * Read bike parks from a database result set.
     */
    private static ArrayList readBikeParks(Cursor cursor, Place place) {
        ArrayList<Capacity> result = new ArrayList<Capacity>();
        try {
            // A null or empty cursor gives an empty list. An exception stops reading and returns
            // the parks mapped before it.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Besides the titles and address, the district and numberOfbike columns are
                    // read as ints and passed to Capacity together with the coordinates.
                    Capacity obj = new Capacity(place,
                            cursor.getLong(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("title_en")),
                            cursor.getString(cursor.getColumnIndex("title_de")),
                            cursor.getString(cursor.getColumnIndex("address")),
                            cursor.getInt(cursor.getColumnIndex("district")),
                            cursor.getInt(cursor.getColumnIndex("numberOfbike")),
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude")));
                    result.add(obj);
                }
                cursor.close();
            }
        } catch (Exception e) {
            // no-op
        }
        return result;
    }


    /**
     * Get short list of bike parks on specified location and search criteria.
     */
    public static ArrayList queryBikeParks(SQLiteDatabase db, Place place, double x1, double y1, double x2, double y2, String longName, int limit) {
        // The limit goes to queryBoxMatching unchanged. A cursor with rows is closed by
        // readBikeParks.
        return readBikeParks(queryBoxMatching(db, "bike_park", "address", x1, y1, x2, y2, longName, limit), place);
    }

}

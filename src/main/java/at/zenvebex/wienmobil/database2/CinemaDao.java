/*
 * Reads cinemas from the cinema table into Facility objects bound to a Place. Counting and
 * searching go through queryBoxMatching on the address column, and lookup by id goes through
 * queryById. readCinemas closes the cursor after the loop, and its finally block closes it again
 * only if it is still open.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import at.zenvebex.wienmobil.model.Facility;
import at.zenvebex.wienmobil.model.Place;

/**
 * Database access for cinemas.
 */
public class CinemaDao extends PoiQuery {

    /**
     * Count cinemas in a bounding box.
     */
    public static int countCinemas(SQLiteDatabase db, Place place, double x1, double y1, double x2, double y2, String longName) {
        // Runs the query of queryCinemas with limit -1 and returns only the number of rows. The
        // cursor is closed before returning.
        Cursor cursor = queryBoxMatching(db, "cinema", "address", x1, y1, x2, y2, longName, -1);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Find cinema by id.
     */
    public static Facility findCinema(SQLiteDatabase db, Place place, long obj_id) {
        Facility obj = null;
        Cursor cursor = queryById(db, "cinema", obj_id);
        // A cursor with rows is closed by readCinemas. The empty one is closed here, and null is
        // returned.
        if (cursor.getCount() > 0) {
            obj = (Facility) readCinemas(cursor, place).get(0);
        } else {
            cursor.close();
        }
        return obj;
    }

    /**
     * Read cinemas from a database result set.
     */
    private static ArrayList readCinemas(Cursor cursor, Place place) {
        ArrayList<Facility> result = new ArrayList<Facility>();
        try {
            // A null or empty cursor gives an empty list. An exception stops reading, and the
            // cinemas mapped so far are returned.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // district is read as an int. telefon, email and url are read as strings along
                    // with the titles and address.
                    Facility obj = new Facility(place,
                            cursor.getLong(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("title_en")),
                            cursor.getString(cursor.getColumnIndex("title_de")),
                            cursor.getString(cursor.getColumnIndex("address")),
                            cursor.getInt(cursor.getColumnIndex("district")),
                            cursor.getString(cursor.getColumnIndex("telefon")),
                            cursor.getString(cursor.getColumnIndex("email")),
                            cursor.getString(cursor.getColumnIndex("url")),
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude")));
                    result.add(obj);
                }
                cursor.close();
            }
        } catch (Exception e) {
            // no-op
        } finally {
            // The isClosed check skips a second close after the normal path. An empty cursor, or
            // one left open by an exception, is still closed.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Get short list of cinemas on specified location and search criteria.
     */
    public static ArrayList queryCinemas(SQLiteDatabase db, Place place, double x1, double y1, double x2, double y2, String longName, int limit) {
        // The limit is forwarded unchanged to queryBoxMatching.
        return readCinemas(queryBoxMatching(db, "cinema", "address", x1, y1, x2, y2, longName, limit), place);
    }


}

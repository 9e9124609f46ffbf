/*
 * Reads churches from the church table into Venue objects bound to a Place. Count and search use
 * queryBox with no column argument, and lookup uses queryById. readChurches maps the rows and
 * closes the cursor in a finally block, so every cursor it receives is closed.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.model.Venue;

/**
 * Database access for churches.
 */
public class ChurchDao extends PoiQuery {

    /**
     * Count churches in a bounding box.
     */
    public static int countChurches(SQLiteDatabase db, Place place, double x1, double y1, double x2, double y2, String longName) {
        // Uses queryBox with limit -1, like queryChurches. The try/finally closes the cursor even
        // if getCount throws.
        Cursor cursor = queryBox(db, "church", x1, y1, x2, y2, longName, -1);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * Find church by id.
     */
    public static Venue findChurch(SQLiteDatabase db, Place place, long obj_id) {
        Venue obj = null;
        Cursor cursor = queryById(db, "church", obj_id);
        // readChurches closes a cursor it receives, so the close here covers only the no-match
        // case, which returns null.
        if (cursor.getCount() > 0) {
            obj = (Venue) readChurches(cursor, place).get(0);
        } else {
            cursor.close();
        }
        return obj;
    }

    /**
     * Read churches from a database result set.
     */
    private static ArrayList readChurches(Cursor cursor, Place place) {
        ArrayList<Venue> result = new ArrayList<Venue>();
        try {
            // Null or empty cursors give an empty list. Exceptions are swallowed, and the churches
            // built before them are returned.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Each row gives id, both titles, url, main_category, sub_category, typetext
                    // and the coordinates. No address column is read.
                    Venue obj = new Venue(place,
                            cursor.getLong(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("title_en")),
                            cursor.getString(cursor.getColumnIndex("title_de")),
                            cursor.getString(cursor.getColumnIndex("url")),
                            cursor.getString(cursor.getColumnIndex("main_category")),
                            cursor.getString(cursor.getColumnIndex("sub_category")),
                            cursor.getString(cursor.getColumnIndex("typetext")),
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude")));
                    result.add(obj);
                }
            }
        } catch (Exception e) {
            // no-op
        } finally {
            // The cursor is released whether the loop finished, threw, or never ran.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Get short list of churches on specified location and search criteria.
     */
    public static ArrayList queryChurches(SQLiteDatabase db, Place place, double x1, double y1, double x2, double y2, String longName, int limit) {
        // The limit goes to queryBox unchanged.
        return readChurches(queryBox(db, "church", x1, y1, x2, y2, longName, limit), place);
    }
}

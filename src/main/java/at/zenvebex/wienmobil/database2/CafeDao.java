/*
 * Reads cafes from the cafe table into Tag objects bound to a Place. Counting and searching use
 * queryBoxMatching with the address column, and lookup by id uses queryById. readCafes maps each
 * row of a non-empty cursor and closes it afterwards.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.model.Tag;

/**
 * Database access for cafes.
 */
public class CafeDao extends PoiQuery {

    /**
     * Count cafes in a bounding box.
     */
    public static int countCafes(SQLiteDatabase db, Place place, double x1, double y1, double x2, double y2, String longName) {
        // Same query as queryCafes with limit -1. Only the number of rows is kept, and the cursor
        // is closed right away.
        Cursor cursor = queryBoxMatching(db, "cafe", "address", x1, y1, x2, y2, longName, -1);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Find cafe by id.
     */
    public static Tag findCafe(SQLiteDatabase db, Place place, long obj_id) {
        Tag obj = null;
        Cursor cursor = queryById(db, "cafe", obj_id);
        // readCafes closes a cursor that has rows, so the close here covers only the no-match
        // case, which returns null.
        if (cursor.getCount() > 0) {
            obj = (Tag) readCafes(cursor, place).get(0);
        } else {
            cursor.close();
        }
        return obj;
    }

    /**
     * Read cafes from a database result set.
     */
    private static ArrayList readCafes(Cursor cursor, Place place) {
        ArrayList<Tag> result = new ArrayList<Tag>();
        try {
            // An empty or null cursor gives an empty list. An exception while reading ends the
            // loop, and the cafes built so far are returned.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Each row supplies id, both titles, address, telefon, description and the
                    // coordinates, read as strings except id and the two doubles.
                    Tag obj = new Tag(place,
                            cursor.getLong(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("title_en")),
                            cursor.getString(cursor.getColumnIndex("title_de")),
                            cursor.getString(cursor.getColumnIndex("address")),
                            cursor.getString(cursor.getColumnIndex("telefon")),
                            cursor.getString(cursor.getColumnIndex("description")),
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
     * Get short list of cafes on specified location and search criteria.
     */
    public static ArrayList queryCafes(SQLiteDatabase db, Place place, double x1, double y1, double x2, double y2, String longName, int limit) {
        // The limit is passed straight through to queryBoxMatching.
        return readCafes(queryBoxMatching(db, "cafe", "address", x1, y1, x2, y2, longName, limit), place);
    }
}

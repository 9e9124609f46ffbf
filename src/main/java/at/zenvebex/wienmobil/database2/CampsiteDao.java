/*
 * Reads campsites from the campsite table into Card objects bound to a Place. Count and search go
 * through queryBoxMatching with the address column, and lookup by id through queryById.
 * readCampsites turns every row of a non-empty cursor into a Card and then closes the cursor.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import at.zenvebex.wienmobil.model.Card;
import at.zenvebex.wienmobil.model.Place;

/**
 * Database access for campsites.
 */
public class CampsiteDao extends PoiQuery {

    /**
     * Count campsites in a bounding box.
     */
    public static int countCampsites(SQLiteDatabase db, Place place, double x1, double y1, double x2, double y2, String longName) {
        // Uses the search of queryCampsites with limit -1 and returns how many rows the cursor
        // holds. The cursor is closed before returning.
        Cursor cursor = queryBoxMatching(db, "campsite", "address", x1, y1, x2, y2, longName, -1);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Find campsite by id.
     */
    public static Card findCampsite(SQLiteDatabase db, Place place, long obj_id) {
        Card obj = null;
        Cursor cursor = queryById(db, "campsite", obj_id);
        // A found row is mapped, and the cursor closed, inside readCampsites. With no row the
        // cursor is closed here and null is returned.
        if (cursor.getCount() > 0) {
            obj = (Card) readCampsites(cursor, place).get(0);
        } else {
            cursor.close();
        }
        return obj;
    }

    /**
     * Read campsite from a database result set.
     */
    private static ArrayList readCampsites(Cursor cursor, Place place) {
        ArrayList<Card> result = new ArrayList<Card>();
        try {
            // Null or empty cursors give an empty list. If reading throws, the exception is
            // swallowed and the campsites mapped up to that row are returned.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // district is the only int column. telefon, homeNumber and url are read as
                    // strings, and latitude and longitude as doubles.
                    Card obj = new Card(place,
                            cursor.getLong(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("title_en")),
                            cursor.getString(cursor.getColumnIndex("title_de")),
                            cursor.getString(cursor.getColumnIndex("address")),
                            cursor.getInt(cursor.getColumnIndex("district")),
                            cursor.getString(cursor.getColumnIndex("telefon")),
                            cursor.getString(cursor.getColumnIndex("homeNumber")),
                            cursor.getString(cursor.getColumnIndex("url")),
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
     * Get short list of campsites on specified location and search criteria.
     */
    public static ArrayList queryCampsites(SQLiteDatabase db, Place place, double x1, double y1, double x2, double y2, String longName, int limit) {
        // The limit is forwarded to queryBoxMatching. The cursor is closed by readCampsites when
        // it has rows.
        return readCampsites(queryBoxMatching(db, "campsite", "address", x1, y1, x2, y2, longName, limit), place);
    }
}

/*
 * Reads district offices from the distric_office table and maps each row to a Hint. findNearby and
 * countNearby pass the same box and key to queryBoxMatching, findById uses queryById, and readRows
 * turns the cursor into objects.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.zenvebex.wienmobil.model.Hint;
import at.zenvebex.wienmobil.model.Place;

import java.util.ArrayList;

public class DistrictOfficeQuery extends PoiQuery {

    /**
     * max is handed on unchanged, and the list holds Hint objects in cursor order.
     */
    public static ArrayList findNearby(SQLiteDatabase database, Place place, double minLat, double minLong, double maxLat,
                                       double maxLong, String key, int max) {
        // key matches the title or the address, as in countNearby.
        return readRows(queryBoxMatching(database, "distric_office", "address", minLat, minLong, maxLat, maxLong, key, max), place);
    }

    public static int countNearby(SQLiteDatabase database, Place place, double minLat, double minLong, double maxLat,
                                  double maxLong, String key) {
        // -1 replaces max, and only the row count is read before the finally block closes the
        // cursor.
        Cursor cursor = queryBoxMatching(database, "distric_office", "address", minLat, minLong, maxLat, maxLong, key, -1);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    public static Hint findById(SQLiteDatabase database, Place place, long id) {
        Cursor cursor = queryById(database, "distric_office", id);
        // Gives null for an unknown id; otherwise only the first Hint of the rows is returned.
        return cursor.getCount() > 0 ? readRows(cursor, place).get(0) : null;
    }

    private static ArrayList<Hint> readRows(Cursor cursor, Place place) {
        ArrayList<Hint> items = new ArrayList<>();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Hint reads a code column and no district, url or description, unlike most of
                    // the other queries.
                    items.add(new Hint(place,
                            cursor.getLong(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("title_en")),
                            cursor.getString(cursor.getColumnIndex("title_de")),
                            cursor.getString(cursor.getColumnIndex("address")),
                            cursor.getString(cursor.getColumnIndex("code")),
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude"))));
                }
                // Only a cursor with rows is closed here.
                cursor.close();
            }
        } catch (Exception e) {
        }
        // Any exception is discarded, leaving the rows read so far, possibly none.
        return items;
    }
}

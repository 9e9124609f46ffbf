/*
 * Reads city-walk landmarks from the city_walk table. findNearby and countNearby hand the same
 * bounding box and key to queryBoxMatching, naming address as the key column, and findById fetches
 * one id through queryById. Every cursor that yields rows goes through readRows, which builds one
 * Landmark per row, all tied to the caller's place.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.zenvebex.wienmobil.model.Landmark;
import at.zenvebex.wienmobil.model.Place;

import java.util.ArrayList;

public class CityWalkQuery extends PoiQuery {

    /**
     * The list is untyped but holds only Landmark objects from readRows, in the order the cursor
     * returns rows; max goes to queryBoxMatching unchanged.
     */
    public static ArrayList findNearby(SQLiteDatabase database, Place place, double minLat, double minLong, double maxLat,
                                       double maxLong, String key, int max) {
        return readRows(queryBoxMatching(database, "city_walk", "address", minLat, minLong, maxLat, maxLong, key, max), place);
    }

    public static int countNearby(SQLiteDatabase database, Place place, double minLat, double minLong, double maxLat,
                                  double maxLong, String key) {
        // -1 goes in the slot where findNearby passes max, and only the row count of the cursor is
        // used.
        Cursor cursor = queryBoxMatching(database, "city_walk", "address", minLat, minLong, maxLat, maxLong, key, -1);
        try {
            // The count is computed before the finally block closes the cursor, so the cursor is
            // closed on both normal return and exception.
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    public static Landmark findById(SQLiteDatabase database, Place place, long id) {
        Cursor cursor = queryById(database, "city_walk", id);
        // Gives null when queryById finds no rows, otherwise only the first Landmark that readRows
        // builds.
        return cursor.getCount() > 0 ? readRows(cursor, place).get(0) : null;
    }

    private static ArrayList<Landmark> readRows(Cursor cursor, Place place) {
        ArrayList<Landmark> items = new ArrayList<>();
        try {
            // A null or empty cursor yields an empty list and is not closed by this method.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Columns are found by name with getColumnIndex, so their order in the table
                    // does not matter.
                    items.add(new Landmark(place,
                            cursor.getLong(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("title_en")),
                            cursor.getString(cursor.getColumnIndex("title_de")),
                            cursor.getString(cursor.getColumnIndex("address")),
                            cursor.getInt(cursor.getColumnIndex("category")),
                            cursor.getString(cursor.getColumnIndex("information")),
                            cursor.getString(cursor.getColumnIndex("url")),
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude"))
                    ));
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        // Exceptions while reading are swallowed, so the list holds whatever rows were added
        // before the failure, possibly none.
        return items;
    }

}

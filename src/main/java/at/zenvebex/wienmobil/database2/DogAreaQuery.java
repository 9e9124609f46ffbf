/*
 * Reads dog areas from the dog_area table and maps each row to a Restaurant. findNearby and
 * countNearby pass one bounding box and key to queryBoxMatching with address as the key column,
 * and findById fetches a single id through queryById. readRows holds the column mapping for all
 * three.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.model.Restaurant;

import java.util.ArrayList;

public class DogAreaQuery extends PoiQuery {

    /**
     * max is passed on unchanged, and the list holds Restaurant objects in cursor order.
     */
    public static ArrayList findNearby(SQLiteDatabase database, Place place, double minLat, double minLong, double maxLat,
            double maxLong, String key, int max) {
        return readRows(queryBoxMatching(database, "dog_area", "address", minLat, minLong, maxLat, maxLong, key, max),
                place);
    }

    public static int countNearby(SQLiteDatabase database, Place place, double minLat, double minLong, double maxLat,
            double maxLong, String key) {
        // -1 takes the place of max, and the cursor is opened only to count its rows.
        Cursor cursor = queryBoxMatching(database, "dog_area", "address", minLat, minLong, maxLat, maxLong, key, -1);
        try {
            // The count is taken before the finally block closes the cursor.
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    public static Restaurant findById(SQLiteDatabase database, Place place, long id) {
        Cursor cursor = queryById(database, "dog_area", id);
        // Returns null when queryById finds no row; otherwise only the first Restaurant is
        // returned.
        return cursor.getCount() > 0 ? readRows(cursor, place).get(0) : null;
    }

    private static ArrayList<Restaurant> readRows(Cursor cursor, Place place) {
        ArrayList<Restaurant> items = new ArrayList<>();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // dog_number and typeNumber are read as ints, while park, area, enclosure, url
                    // and telefon are read as strings.
                    items.add(new Restaurant(place,
                            cursor.getLong(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("title_en")),
                            cursor.getString(cursor.getColumnIndex("title_de")),
                            cursor.getString(cursor.getColumnIndex("address")),
                            cursor.getInt(cursor.getColumnIndex("district")),
                            cursor.getString(cursor.getColumnIndex("park")),
                            cursor.getString(cursor.getColumnIndex("area")),
                            cursor.getString(cursor.getColumnIndex("enclosure")),
                            cursor.getString(cursor.getColumnIndex("url")),
                            cursor.getString(cursor.getColumnIndex("telefon")),
                            cursor.getInt(cursor.getColumnIndex("dog_number")),
                            cursor.getInt(cursor.getColumnIndex("typeNumber")),
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude"))));
                }
                // The close runs only for a cursor that had rows.
                cursor.close();
            }
        } catch (Exception e) {
        }
        // Exceptions while mapping are swallowed, so a failure partway through returns a partial
        // list.
        return items;
    }
}

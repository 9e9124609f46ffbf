/*
 * Reads waste collection facilities from the collection_facilities table and maps each row to an
 * Attraction. findNearby and countNearby share the bounding box and key, both naming address as
 * the key column for queryBoxMatching, while findById looks up one id with queryById. readRows is
 * the only place where columns become constructor arguments, so a column change is handled there
 * alone.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.zenvebex.wienmobil.model.Attraction;
import at.zenvebex.wienmobil.model.Place;

import java.util.ArrayList;

public class CollectionFacilityQuery extends PoiQuery {

    /**
     * max is passed through unchanged; the returned list holds Attraction objects in cursor order.
     */
    public static ArrayList findNearby(SQLiteDatabase database, Place place, double minLat, double minLong, double maxLat,
                                       double maxLong, String key, int max) {
        return readRows(queryBoxMatching(database, "collection_facilities", "address", minLat, minLong, maxLat, maxLong, key, max),
                place);
    }

    public static int countNearby(SQLiteDatabase database, Place place, double minLat, double minLong, double maxLat,
                                  double maxLong, String key) {
        // -1 takes the place of max, and the cursor is opened only to read its row count before it
        // is closed.
        Cursor cursor = queryBoxMatching(database, "collection_facilities", "address", minLat, minLong, maxLat, maxLong, key, -1);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    public static Attraction findById(SQLiteDatabase database, Place place, long id) {
        Cursor cursor = queryById(database, "collection_facilities", id);
        // The count check means get(0) is reached only when queryById returned rows; with none,
        // null is returned.
        return cursor.getCount() > 0 ? readRows(cursor, place).get(0) : null;
    }

    private static ArrayList<Attraction> readRows(Cursor cursor, Place place) {
        ArrayList<Attraction> items = new ArrayList<>();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Each waste flag is an integer column that becomes true only when it equals
                    // exactly 1, so 1 gives true while 0 or 2 give false.
                    items.add(new Attraction(place,
                            cursor.getLong(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("title_en")),
                            cursor.getString(cursor.getColumnIndex("title_de")),
                            cursor.getString(cursor.getColumnIndex("address")),
                            cursor.getInt(cursor.getColumnIndex("district")),
                            cursor.getString(cursor.getColumnIndex("description")),
                            cursor.getString(cursor.getColumnIndex("url")),
                            cursor.getInt(cursor.getColumnIndex("waste_paper")) == 1,
                            cursor.getInt(cursor.getColumnIndex("waste_bio")) == 1,
                            cursor.getInt(cursor.getColumnIndex("waste_metal")) == 1,
                            cursor.getInt(cursor.getColumnIndex("waste_glass")) == 1,
                            cursor.getInt(cursor.getColumnIndex("waste_plastic")) == 1,
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude"))));
                }
                // The close sits inside the non-empty branch, so an empty cursor, or an exception
                // thrown before this line, leaves it open.
                cursor.close();
            }
        } catch (Exception e) {
        }
        // Any exception is caught and ignored, so callers get only the rows added before it,
        // possibly an empty list.
        return items;
    }
}

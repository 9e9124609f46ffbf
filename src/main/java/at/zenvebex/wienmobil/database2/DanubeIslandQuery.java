/*
 * Reads Danube Island entries from the danube_island table into Museum objects. Unlike the
 * address-keyed queries, findNearby and countNearby call queryBox with no key column name, and
 * findById uses queryById. Every cursor is mapped by readRows.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.zenvebex.wienmobil.model.Museum;
import at.zenvebex.wienmobil.model.Place;

import java.util.ArrayList;

public class DanubeIslandQuery extends PoiQuery {

    public static ArrayList findNearby(SQLiteDatabase database, Place place, double minLat, double minLong, double maxLat,
            double maxLong, String key, int max) {
        // The key and max go to queryBox unchanged, and the list holds Museum objects in cursor
        // order.
        return readRows(queryBox(database, "danube_island", minLat, minLong, maxLat, maxLong, key, max), place);
    }

    public static int countNearby(SQLiteDatabase database, Place place, double minLat, double minLong, double maxLat,
            double maxLong, String key) {
        // -1 replaces max here, and only the row count of the result is used.
        Cursor cursor = queryBox(database, "danube_island", minLat, minLong, maxLat, maxLong, key, -1);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public static Museum findById(SQLiteDatabase database, Place place, long id) {
        Cursor cursor = queryById(database, "danube_island", id);
        // An empty result is closed here, because readRows closes only a cursor that has rows.
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        // For a non-empty cursor, readRows closes it and only its first Museum is returned.
        return readRows(cursor, place).get(0);
    }

    private static ArrayList<Museum> readRows(Cursor cursor, Place place) {
        ArrayList<Museum> items = new ArrayList<>();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Museum takes typeNumber as an int and typeText and topography as strings; no
                    // address column is read.
                    items.add(new Museum(place,
                            cursor.getLong(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("title_en")),
                            cursor.getString(cursor.getColumnIndex("title_de")),
                            cursor.getInt(cursor.getColumnIndex("typeNumber")),
                            cursor.getString(cursor.getColumnIndex("typeText")),
                            cursor.getString(cursor.getColumnIndex("topography")),
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude"))));
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        // Exceptions during mapping are discarded, leaving only the rows added before the failure.
        return items;
    }
}

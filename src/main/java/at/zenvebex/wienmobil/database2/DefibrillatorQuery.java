/*
 * Looks up defibrillator locations in the defibrillator table and returns them as Defibrillator
 * objects. findNearby and countNearby share queryBoxMatching with the same box and key, findById
 * uses queryById, and readRows is the single place where columns become constructor arguments.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.zenvebex.wienmobil.model.Defibrillator;
import at.zenvebex.wienmobil.model.Place;

import java.util.ArrayList;

/**
 * Maps rows of the defibrillator table to Defibrillator objects, with address as the column
 * passed for key.
 */
public class DefibrillatorQuery extends PoiQuery {

    /**
     * Returns the objects readRows built, in the order the cursor delivers them; max is passed on
     * unchanged.
     */
    public static ArrayList findNearby(SQLiteDatabase database, Place place, double minLat, double minLong, double maxLat,
            double maxLong, String key, int max) {
        return readRows(queryBoxMatching(database, "defibrillator", "address", minLat, minLong, maxLat, maxLong, key, max),
                place);
    }

    public static int countNearby(SQLiteDatabase database, Place place, double minLat, double minLong, double maxLat,
            double maxLong, String key) {
        // -1 is passed where findNearby passes max; the cursor serves only to count rows and is
        // closed right after.
        Cursor cursor = queryBoxMatching(database, "defibrillator", "address", minLat, minLong, maxLat, maxLong, key, -1);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public static Defibrillator findById(SQLiteDatabase database, Place place, long id) {
        Cursor cursor = queryById(database, "defibrillator", id);
        // A non-empty result is left for readRows to close; only the empty case is closed here
        // before returning null.
        if (cursor.getCount() > 0) {
            return readRows(cursor, place).get(0);
        }
        cursor.close();
        return null;
    }

    private static ArrayList<Defibrillator> readRows(Cursor cursor, Place place) {
        ArrayList<Defibrillator> items = new ArrayList<>();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // moreInfor and notes are read as plain strings; getColumnIndex returns -1 for
                    // a column name the table lacks.
                    items.add(new Defibrillator(place,
                            cursor.getLong(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("title_en")),
                            cursor.getString(cursor.getColumnIndex("title_de")),
                            cursor.getString(cursor.getColumnIndex("address")),
                            cursor.getInt(cursor.getColumnIndex("district")),
                            cursor.getString(cursor.getColumnIndex("moreInfor")),
                            cursor.getString(cursor.getColumnIndex("notes")),
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude"))));
                }
                // Only a non-empty cursor reaches this close.
                cursor.close();
            }
        } catch (Exception e) {
        }
        // Swallowed exceptions mean a failure partway through returns a partial list.
        return items;
    }
}

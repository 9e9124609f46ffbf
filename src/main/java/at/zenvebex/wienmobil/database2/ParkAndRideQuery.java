/*
 * Turns rows of the "park_and_ride" table into DualContactPlace objects. Each public method gets a
 * Cursor from a PoiQuery helper: findById and queryInArea hand it to readEntries to build the
 * objects, and countInArea returns only its row count. The caller's parent place is attached to
 * every object built.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.zenvebex.wienmobil.model.DualContactPlace;
import at.zenvebex.wienmobil.model.Place;

import java.util.ArrayList;

public class ParkAndRideQuery extends PoiQuery {

    /**
     * Yields the first row for the id, or null when the cursor holds no rows. On the empty path
     * the cursor is closed here, because readEntries is not reached to close it.
     */
    public static DualContactPlace findById(SQLiteDatabase db, Place parentPlace, long id) {

        Cursor cursor = queryById(db, "park_and_ride", id);

        if (cursor.getCount() > 0) {
            ArrayList<DualContactPlace> parkAndRideList = readEntries(cursor, parentPlace);
            return parkAndRideList.get(0);
        } else {
            cursor.close();
            return null;
        }
    }

    public static ArrayList<DualContactPlace> queryInArea(SQLiteDatabase db, Place place, double startLat, double startLon, double endLat, double endLon, String subString, int limit) {
        Cursor cursor;

        // queryBoxMatching receives "address" together with subString, so the text filter has a
        // column to work on.
        cursor = queryBoxMatching(db, "park_and_ride",  "address",startLat, startLon, endLat, endLon, subString, limit);
        return readEntries(cursor, place);
    }

    public static int countInArea(SQLiteDatabase db, Place place, double startLat, double startLon, double endLat, double endLon, String subString) {
        // Mirrors queryInArea's query with -1 instead of a caller limit and returns the number of
        // rows, closing the cursor afterwards.
        Cursor cursor = queryBoxMatching(db, "park_and_ride",  "address",startLat, startLon, endLat, endLon, subString, -1);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Reads columns by name, including the operators text that distinguishes these rows. A null or
     * empty cursor returns an empty list. Any exception during reading is dropped, leaving the
     * rows completed before it.
     */
    private static ArrayList<DualContactPlace> readEntries(Cursor cursor, Place parentPlace){

        ArrayList<DualContactPlace> list = new ArrayList<>();

        try {

            if( (cursor != null) && (cursor.getCount() > 0) ) {
                while ( cursor.moveToNext() ) {

                    // String arguments such as operators and url sit next to each other, so their
                    // order must match the DualContactPlace constructor exactly.
                    DualContactPlace parkAndRide = new DualContactPlace(parentPlace,
                            cursor.getLong(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("title_en")),
                            cursor.getString(cursor.getColumnIndex("title_de")),
                            cursor.getString(cursor.getColumnIndex("address")),
                            cursor.getInt(cursor.getColumnIndex("district")),
                            cursor.getString(cursor.getColumnIndex("operators")),
                            cursor.getString(cursor.getColumnIndex("url")),
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude")));

                    list.add(parkAndRide);
                }
                cursor.close();
            }
        } catch (Exception e) {

        }

        return list;
    }

}

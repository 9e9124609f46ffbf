/*
 * Reads disabled-parking spaces from the disabled_parking table and maps each row to a Parking.
 * findNearby and countNearby give the same bounding box and key to queryBoxMatching with address
 * as the key column, and findById uses queryById. All row mapping happens in readRows, which the
 * search and id lookups share.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.zenvebex.wienmobil.model.Parking;
import at.zenvebex.wienmobil.model.Place;

import java.util.ArrayList;

public class DisabledParkingQuery extends PoiQuery {

    /**
     * max goes to queryBoxMatching unchanged; the list holds Parking objects in cursor order.
     */
    public static ArrayList findNearby(SQLiteDatabase database, Place place, double minLat, double minLong, double maxLat,
                                       double maxLong, String key, int max) {
        return readRows(queryBoxMatching(database, "disabled_parking", "address", minLat, minLong, maxLat, maxLong, key, max),
                place);
    }

    public static int countNearby(SQLiteDatabase database, Place place, double minLat, double minLong, double maxLat,
                                  double maxLong, String key) {
        // -1 stands in the max slot, and the cursor is opened only for its row count.
        Cursor cursor = queryBoxMatching(database, "disabled_parking", "address", minLat, minLong, maxLat, maxLong, key, -1);
        try {
            // The finally block closes the cursor after the count is taken, on both normal return
            // and exception.
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    public static Parking findById(SQLiteDatabase database, Place place, long id) {
        Cursor cursor = queryById(database, "disabled_parking", id);
        // Gives null when no row carries the id; otherwise only the first Parking that readRows
        // builds.
        return cursor.getCount() > 0 ? readRows(cursor, place).get(0) : null;
    }

    private static ArrayList<Parking> readRows(Cursor cursor, Place place) {
        ArrayList<Parking> items = new ArrayList<>();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // numberOfCar and categoryNumber are read as ints, and validity_period and
                    // categoryText as strings, beside the shared id, titles, address, district and
                    // coordinates.
                    items.add(new Parking(place,
                            cursor.getLong(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("title_en")),
                            cursor.getString(cursor.getColumnIndex("title_de")),
                            cursor.getString(cursor.getColumnIndex("address")),
                            cursor.getInt(cursor.getColumnIndex("district")),
                            cursor.getString(cursor.getColumnIndex("validity_period")),
                            cursor.getInt(cursor.getColumnIndex("numberOfCar")),
                            cursor.getString(cursor.getColumnIndex("description")),
                            cursor.getString(cursor.getColumnIndex("url")),
                            cursor.getInt(cursor.getColumnIndex("categoryNumber")),
                            cursor.getString(cursor.getColumnIndex("categoryText")),
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude"))));
                }
                // The cursor is closed here only when it had rows.
                cursor.close();
            }
        } catch (Exception e) {
        }
        // Exceptions are caught and ignored, so the list holds only the rows added before a
        // failure.
        return items;
    }
}

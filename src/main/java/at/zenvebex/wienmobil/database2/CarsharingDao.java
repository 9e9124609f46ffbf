/*
 * Reads carsharing stations from the carsharing table into Bike objects bound to a Place. Count
 * and search run queryBoxMatching on the address column, and lookup by id runs queryById.
 * readCarsharingStations maps the rows and always closes the cursor in its finally block.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import at.zenvebex.wienmobil.model.Bike;
import at.zenvebex.wienmobil.model.Place;

/**
 * Database access for carsharing stations.
 */

public class CarsharingDao extends PoiQuery {

    /**
     * Count carsharing stations in a bounding box.
     */
    public static int countCarsharingStations(SQLiteDatabase db, Place place, double x1, double y1, double x2, double y2, String longName) {
        // Same query as queryCarsharingStations with limit -1. Only the row count is returned, and
        // the cursor is closed first.
        Cursor cursor = queryBoxMatching(db, "carsharing", "address", x1, y1, x2, y2, longName, -1);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Find carsharing station by id.
     */
    public static Bike findCarsharingStation(SQLiteDatabase db, Place place, long obj_id) {
        Bike obj = null;
        Cursor cursor = queryById(db, "carsharing", obj_id);
        // readCarsharingStations closes the cursor it receives, so only the empty case is closed
        // here. That case returns null.
        if (cursor.getCount() > 0) {
            obj = (Bike) readCarsharingStations(cursor, place).get(0);
        } else {
            cursor.close();
        }
        return obj;
    }

    /**
     * Read carsharing stations from a database result set.
     */
    private static ArrayList readCarsharingStations(Cursor cursor, Place place) {
        ArrayList<Bike> result = new ArrayList<Bike>();
        try {
            // A null or empty cursor gives an empty list. An exception is swallowed, and the
            // stations read so far are returned.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // numberOfCar is read as an int. category and url are read as strings next to
                    // both titles, the address and the coordinates.
                    Bike obj = new Bike(place,
                            cursor.getLong(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("title_en")),
                            cursor.getString(cursor.getColumnIndex("title_de")),
                            cursor.getString(cursor.getColumnIndex("address")),
                            cursor.getInt(cursor.getColumnIndex("numberOfCar")),
                            cursor.getString(cursor.getColumnIndex("category")),
                            cursor.getString(cursor.getColumnIndex("url")),
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude")));
                    result.add(obj);
                }
            }
        } catch (Exception e) {
            // no-op
        } finally {
            // Closing in finally means the cursor is released even when a row fails to map or the
            // cursor had no rows.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Get short list of carsharing stations on specified location and search criteria.
     */
    public static ArrayList queryCarsharingStations(SQLiteDatabase db, Place place, double x1, double y1, double x2, double y2, String longName, int limit) {
        // The limit is passed to queryBoxMatching unchanged.
        return readCarsharingStations(queryBoxMatching(db, "carsharing", "address", x1, y1, x2, y2, longName, limit), place);
    }


}

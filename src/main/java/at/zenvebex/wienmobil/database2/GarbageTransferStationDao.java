/*
 * Finds garbage transfer stations in the garbage_transfer_station table, by bounding box with
 * "address" as the extra column of queryBoxMatching, or by id through queryById. readCursor turns
 * each row into a LabeledPlace with titles, address, district number, opening time and
 * coordinates, each linked to the caller's Place.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import at.zenvebex.wienmobil.model.LabeledPlace;
import at.zenvebex.wienmobil.model.Place;

public class GarbageTransferStationDao extends PoiQuery {

    /**
     * Counts with the same box query as findNearby, using -1 as the limit. The finally block
     * closes the cursor after the count is read.
     */
    public static int countNearby(SQLiteDatabase db, Place place, double latitudeStart, double longitudeStart, double latitudeEnd, double longitudeEnd, String optionalQuery) {
        Cursor c = queryBoxMatching(db, "garbage_transfer_station", "address", latitudeStart, longitudeStart, latitudeEnd, longitudeEnd, optionalQuery, -1);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    public static ArrayList findNearby(SQLiteDatabase db, Place place, double latitudeStart, double longitudeStart, double latitudeEnd, double longitudeEnd, String optionalQuery, int resultSetSizeLimit) {
        Cursor c = queryBoxMatching(db, "garbage_transfer_station", "address", latitudeStart, longitudeStart, latitudeEnd, longitudeEnd, optionalQuery, resultSetSizeLimit);
        return readCursor(c, place);
    }

    public static LabeledPlace findById(SQLiteDatabase db, Place place, long id) {
        Cursor c = queryById(db, "garbage_transfer_station", id);
        // A result is returned only when at least one row matches, and then the first mapped row
        // is the one returned; otherwise null.
        if (c.getCount() > 0) {
            return (LabeledPlace) readCursor(c, place).get(0);
        }

        return null;
    }

    /**
     * For a null or empty cursor, the list comes back empty. The district column is read with
     * getInt, while the other text columns are read as strings. Any exception thrown during
     * reading is swallowed.
     */
    private static ArrayList readCursor(Cursor c, Place place) {
        ArrayList places = new ArrayList();

        try {
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    places.add(new LabeledPlace(
                            place,
                            c.getLong(c.getColumnIndex("id")),
                            c.getString(c.getColumnIndex("title_en")),
                            c.getString(c.getColumnIndex("title_de")),
                            c.getString(c.getColumnIndex("address")),
                            c.getInt(c.getColumnIndex("district")),
                            c.getString(c.getColumnIndex("opentime")),
                            c.getDouble(c.getColumnIndex("latitude")),
                            c.getDouble(c.getColumnIndex("longitude"))));
                }
                c.close();
            }
        } catch (Exception ex) {
        }

        return places;
    }
}

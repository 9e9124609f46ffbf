/*
 * Reads hospitals from the hospital table into NotedPlace objects. Each one holds titles, address,
 * district, department and coordinates. Box lookups go through the inherited queryBoxMatching with
 * "address" as the extra column, and id lookups go through queryById. readCursor does the mapping,
 * and in this class it closes the cursor on every path.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import at.zenvebex.wienmobil.model.NotedPlace;
import at.zenvebex.wienmobil.model.Place;

public class HospitalDao extends PoiQuery {

    /**
     * Counts rows with the same box query as findNearby, using -1 as the limit. The cursor is
     * closed before the count is returned.
     */
    public static int countNearby(SQLiteDatabase db, Place place, double latitudeStart, double longitudeStart, double latitudeEnd, double longitudeEnd, String optionalQuery) {
        Cursor c = queryBoxMatching(db, "hospital", "address", latitudeStart, longitudeStart, latitudeEnd, longitudeEnd, optionalQuery, -1);
        int count = c.getCount();
        c.close();
        return count;
    }

    public static ArrayList findNearby(SQLiteDatabase db, Place place, double latitudeStart, double longitudeStart, double latitudeEnd, double longitudeEnd, String optionalQuery, int resultSetSizeLimit) {
        Cursor c = queryBoxMatching(db, "hospital", "address", latitudeStart, longitudeStart, latitudeEnd, longitudeEnd, optionalQuery, resultSetSizeLimit);
        return readCursor(c, place);
    }

    public static NotedPlace findById(SQLiteDatabase db, Place place, long id) {
        Cursor c = queryById(db, "hospital", id);
        // Returns the first mapped row when any row has this id, or null when none does.
        if (c.getCount() > 0) {
            return (NotedPlace) readCursor(c, place).get(0);
        }

        return null;
    }

    /**
     * Maps each row to a NotedPlace. An exception while reading is swallowed, and the rows read so
     * far are returned.
     */
    private static ArrayList readCursor(Cursor c, Place place) {
        ArrayList places = new ArrayList();

        try {
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    places.add(new NotedPlace(
                            place,
                            c.getLong(c.getColumnIndex("id")),
                            c.getString(c.getColumnIndex("title_en")),
                            c.getString(c.getColumnIndex("title_de")),
                            c.getString(c.getColumnIndex("address")),
                            c.getInt(c.getColumnIndex("district")),
                            c.getString(c.getColumnIndex("department")),
                            c.getDouble(c.getColumnIndex("latitude")),
                            c.getDouble(c.getColumnIndex("longitude"))));
                }
                c.close();
            }
        } catch (Exception ex) {
        } finally {
            // The finally block closes the cursor for empty cursors and after exceptions, not only
            // after a full read.
            if (c != null) {
                c.close();
            }
        }

        return places;
    }
}

/*
 * Checks whether the "stations_lift" table holds any row for a station id, using a raw SQL query
 * with the id bound as a parameter.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class StationLiftQuery extends PoiQuery {

    public static boolean hasLiftForStation(SQLiteDatabase db, long stationId) {

        // LIMIT 1 means the count is either 0 or 1. The id is sent as a bound argument rather than
        // being built into the SQL text.
        Cursor cursor = db.rawQuery("SELECT * FROM stations_lift WHERE haltestellen_id = ? LIMIT 1", new String[] { String.valueOf(stationId) });
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

}

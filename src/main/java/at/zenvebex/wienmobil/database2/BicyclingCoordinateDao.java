/*
 * Turns rows of the bicycling_topics_coordinates table into BasicTrip polylines tagged
 * BICYCLING_TOPICS. Both public finders get a cursor from a CoordinateQuery helper keyed on
 * line_id and pass it to readLines. readLines walks the cursor once and groups rows that share a
 * line_id and sit next to each other into one trip. It closes the cursor when the cursor had rows.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.model.BasicTrip;

/**
 * Database access for bicycling topic coordinates.
 */

public class BicyclingCoordinateDao extends CoordinateQuery {

    /**
     * Read bicycling topic lines from a database result set.
     * A new line starts whenever the line_id changes.
     */
    private static List readLines(Cursor cursor) {
        // Holds the points of the group being built. It stays null until the first row arrives, so
        // a null cursor or an empty result gives an empty list.
        List<LatLng> latLngs = null;
        long id = -1;
        long line_id = -1;
        List<BasicTrip> traces = new ArrayList<>();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Grouping depends on rows with the same line_id arriving next to each other.
                    // If a line_id turns up again after another one, it starts a separate trip.
                    if (line_id != cursor.getLong(cursor.getColumnIndex("line_id"))) {
                        // Adds the previous group before switching to the new one. The -1 check
                        // skips this on the very first row, when nothing has been collected yet.
                        if (line_id != -1 && latLngs != null) {
                            traces.add(new BasicTrip(CategoryType.BICYCLING_TOPICS, id, line_id, latLngs));
                        }
                        id = cursor.getLong(cursor.getColumnIndex("obj_id"));
                        line_id = cursor.getLong(cursor.getColumnIndex("line_id"));
                        latLngs = new ArrayList<>();
                    } else {
                        latLngs.add(new LatLng(cursor.getDouble(cursor.getColumnIndex("latitude")),
                                cursor.getDouble(cursor.getColumnIndex("longitude"))));
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            // no-op
        }
        // Adds the last group, because no line_id change follows it. This also runs after a
        // swallowed exception, so a partly read group is still returned. A final group with no
        // points is dropped.
        if (latLngs != null && latLngs.size() > 0) {
            traces.add(new BasicTrip(CategoryType.BICYCLING_TOPICS, id, line_id, latLngs));
        }
        return traces;
    }

    /**
     * Find all bicycling topic lines in a bounding box.
     */
    public static List findLines(SQLiteDatabase db, double x1, double y1, double x2, double y2) {
        return readLines(queryBox(db, "bicycling_topics_coordinates", "line_id", x1, y1, x2, y2));
    }

    /**
     * Find bicycling topic lines by line ids.
     */
    public static List findLinesByIds(SQLiteDatabase db, List ids) {
        List traces;
        // Null or empty ids return an empty list without querying the database.
        if (ids != null && ids.size() > 0) {
            traces = readLines(queryByIds(db, "bicycling_topics_coordinates", "line_id", ids));
        } else {
            traces = new ArrayList<>();
        }
        return traces;
    }
}

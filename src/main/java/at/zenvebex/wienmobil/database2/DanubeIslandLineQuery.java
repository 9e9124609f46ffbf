/*
 * Loads Danube Island route lines whose points are stored one row each and grouped by polygon_id,
 * then rebuilds them as DanubeIslandRoute objects. findInBounds selects rows by bounding box
 * through queryBox, findInPolygon selects them by a list of ids through queryByIds, and both pass
 * the cursor to parseLines. parseLines needs all rows of one polygon_id to arrive next to each
 * other; the same id in two separate runs yields two routes.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.zenvebex.wienmobil.model.DanubeIslandRoute;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class DanubeIslandLineQuery extends CoordinateQuery {

    /**
     * Passes null as the column argument to queryBox and returns a list of DanubeIslandRoute.
     */
    public static List findInBounds(SQLiteDatabase database, double minLat, double minLong, double maxLat, double maxLong) {
        Cursor cursor = queryBox(database, "danube_island_lines", null, minLat, minLong, maxLat, maxLong);
        return parseLines(cursor);
    }

    public static List findInPolygon(SQLiteDatabase database, List points) {
        List<DanubeIslandRoute> lines = new ArrayList<>();
        // A null or empty list returns an empty result without querying the database.
        if (points == null || points.size() <= 0) {
            return lines;
        }
        Cursor cursor = queryByIds(database, "danube_island_lines", null, points);
        return parseLines(cursor);
    }

    /**
     * Walks the rows in order, holding the current route's id, type, name and points in locals.
     * Example: polygon_id 5,5,5,7,7 gives route 5 with the coordinates of rows 2 and 3 when row 4
     * arrives, then route 7 with the coordinate of row 5 after the loop.
     */
    private static List parseLines(Cursor cursor) {
        LatLng latLng;
        List<LatLng> points = null;
        // Starting at -1 makes the first row open a new group unless its polygon_id is itself -1.
        long id = -1;
        String name = null;
        int typeNumber = -1;

        List<DanubeIslandRoute> lines = new ArrayList<>();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // A row with a new polygon_id closes the previous line and starts the next one
                    if (id != cursor.getInt(cursor.getColumnIndex("polygon_id"))) {
                        // typeNumber is still -1 only before the first group has been set up, so
                        // the first row adds no route.
                        if (typeNumber != -1 && points != null) {
                            closeRing(points);
                            lines.add(new DanubeIslandRoute(id, typeNumber, null, name, points));
                        }

                        // The row that opens a group supplies typeNumber, id and name; only later
                        // rows with the same polygon_id add points.
                        typeNumber = cursor.getInt(cursor.getColumnIndex("typeNumber"));
                        id = cursor.getLong(cursor.getColumnIndex("polygon_id"));
                        name = cursor.getString(cursor.getColumnIndex("name"));
                        points = new ArrayList<>();
                    } else {
                        latLng = new LatLng(cursor.getDouble(cursor.getColumnIndex("latitude")),
                                cursor.getDouble(cursor.getColumnIndex("longitude")));
                        points.add(latLng);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                // Closes the cursor whether reading finished or an exception was swallowed.
                cursor.close();
            }
        }
        // The last group has no following row to trigger its add, so it is added here, but only if
        // it holds at least one point.
        if (points != null && points.size() > 0) {
            closeRing(points);
            lines.add(new DanubeIslandRoute(id, typeNumber, null, name, points));
        }
        return lines;
    }
}

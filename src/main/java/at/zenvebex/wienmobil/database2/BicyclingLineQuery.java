/*
 * Loads bicycling facility polylines from the coordinate table and turns them into BasicTrip
 * objects, one per line_id. Both finders only build the cursor, by bounding box or by object ids,
 * and ask the base class to sort rows by line_id first. The grouping loop needs that order,
 * because it starts a new trip each time line_id changes.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.model.BasicTrip;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for bicycling facility coordinate related database operations.
 */
public class BicyclingLineQuery extends CoordinateQuery {

    private static List readBicyclingLines(Cursor cursor) {
        List<LatLng> points = null;
        long lineId = -1;
        long objId = -1;
        ArrayList results = new ArrayList<BasicTrip>();

        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    if (lineId != cursor.getLong(cursor.getColumnIndex("line_id"))) {
                        if (lineId != -1 && points != null) {
                            results.add(new BasicTrip(CategoryType.BICYCLING_FACILITIES, objId, lineId, points));
                        }
                        lineId = cursor.getLong(cursor.getColumnIndex("line_id"));
                        objId = cursor.getLong(cursor.getColumnIndex("obj_id"));
                        points = new ArrayList<LatLng>();
                    } else {
                        points.add(new LatLng(
                                cursor.getDouble(cursor.getColumnIndex("latitude")),
                                cursor.getDouble(cursor.getColumnIndex("longitude"))));
                    }
                }
                cursor.close();
            }
        } catch (Exception ex) {

        }
        // Adds the last group, since no later line_id change triggers it; it is kept only when it
        // holds at least one point.
        if (points != null && points.size() > 0) {
            results.add(new BasicTrip(CategoryType.BICYCLING_FACILITIES, objId, lineId, points));
        }
        return results;
    }

    /**
     * Returns all entries of category within a specified bounding box
     *
     * @param database   the current database handler
     * @param latitude1  the lower latitude
     * @param longitude1 the lower longitude
     * @param latitude2  the upper latitude
     * @param longitude2 the upper longitude
     * @return a List of bicycling lines
     */
    public static List findInBounds(SQLiteDatabase database, double latitude1, double longitude1, double latitude2, double longitude2) {
        return readBicyclingLines(queryBox(database, "bicycling_facilities_coordinates", "line_id", latitude1, longitude1, latitude2, longitude2));
    }

    /**
     * Null or empty ids return an empty list without running a query; otherwise rows are matched
     * by obj_id.
     */
    public static List findByIds(SQLiteDatabase database, List ids) {
        if (ids != null && ids.size() > 0)
            return readBicyclingLines(queryByIds(database, "bicycling_facilities_coordinates", "line_id", ids));
        else
            return new ArrayList<BasicTrip>();
    }
}

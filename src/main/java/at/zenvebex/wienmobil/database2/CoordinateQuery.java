/*
 * Builds raw SQL cursors over coordinate tables, where each object is stored as many point rows
 * sharing an obj_id. Rows come back sorted by the optional order column and then obj_id, so
 * callers can group consecutive rows.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Base class for queries on coordinate tables whose rows are grouped by obj_id.
 */
public class CoordinateQuery {

    /**
     * The inner query picks up to 1000 distinct obj_id values with any point inside the inclusive
     * box. The outer query then returns every row of those objects, including their points outside
     * the box.
     */
    protected static Cursor queryBox(SQLiteDatabase database, String tableName, String orderName, double latitude1, double longitude1, double latitude2, double longitude2) {
        String sqlQuery = String.format("SELECT * FROM %s WHERE obj_id IN (SELECT obj_id FROM %s WHERE (latitude>=? AND latitude<=? AND longitude>=? AND longitude<=? ) GROUP BY obj_id LIMIT 1000)", tableName, tableName);
        String[] sqlParameters = new String[]{String.valueOf(latitude1),
                String.valueOf(latitude2),
                String.valueOf(longitude1),
                String.valueOf(longitude2)};
        if (orderName != null)
            sqlQuery = sqlQuery + " ORDER BY " + orderName + ",obj_id";
        else
            sqlQuery = sqlQuery + " ORDER BY obj_id";
        return database.rawQuery(sqlQuery, sqlParameters);
    }

    protected static Cursor queryByIds(SQLiteDatabase database, String tableName, String orderName, List ids) {
        String sqlQuery = "";
        StringBuilder sb = new StringBuilder();
        // Joins the ids with commas, so 3, 8, 12 becomes "3,8,12", and places them directly in the
        // IN list without bind parameters.
        for (int i = 0; i < ids.size(); i++) {
            sb.append(ids.get(i));
            if (i < ids.size() - 1)
                sb.append(",");
        }

        sqlQuery = "SELECT * FROM " + tableName + " WHERE obj_id IN (" + sb.toString() + ")";
        if (orderName != null)
            sqlQuery = sqlQuery + " ORDER BY " + orderName + ",obj_id";
        else
            sqlQuery = sqlQuery + " ORDER BY obj_id";
        return database.rawQuery(sqlQuery, null);
    }

    /**
     * Appends the first point when the list does not already end with it.
     */
    protected static void closeRing(List<LatLng> points) {
        // Uses exact double equality and leaves lists of zero or one point unchanged; A, B, C with
        // C unlike A becomes A, B, C, A.
        if (points.size() > 1 && (points.get(0).latitude != points.get(points.size() - 1).latitude || points.get(0).longitude != points.get(points.size() - 1).longitude))
            points.add(new LatLng(points.get(0).latitude, points.get(0).longitude));
    }
}

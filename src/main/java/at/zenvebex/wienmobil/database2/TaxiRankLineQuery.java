package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.model.BasicTrip;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for taxi rank line related database operations.
 */
public class TaxiRankLineQuery extends CoordinateQuery {

    /**
     * Groups consecutive rows with the same obj_id into one BasicTrip of category TAXI_RANK with
     * sub id 0. The cursor must be sorted by obj_id, or one line splits into several trips. An
     * exception stops reading and keeps the trips closed so far.
     */
    private static List readTaxiRankLines(Cursor cursor) {
        List<LatLng> points = null;
        long lineId = -1;
        ArrayList results = new ArrayList<BasicTrip>();

        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // A new obj_id closes the previous group before the next one starts.
                    if (lineId != cursor.getInt(cursor.getColumnIndex("obj_id"))) {
                        if (lineId != -1 && points != null) {
                            results.add(new BasicTrip(CategoryType.TAXI_RANK, lineId, 0, points));
                        }
                        lineId = cursor.getLong(cursor.getColumnIndex("obj_id"));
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
        // No later row closes the last group, so it is added after the loop.
        if (points != null && points.size() > 0) {
            results.add(new BasicTrip(CategoryType.TAXI_RANK, lineId, 0, points));
        }
        return results;
    }

    /**
     * Returns all entries.
     *
     * @param database the current database handler
     * @return a List of taxi rank lines
     */
    public static List findAll(SQLiteDatabase database) {
        // ORDER BY obj_id keeps each line's rows together for the grouping.
        return readTaxiRankLines(database.rawQuery("SELECT * FROM taxi_rank_lines ORDER BY obj_id", null));
    }

    /**
     * Returns entries of category within a specified bounding box
     *
     * @param database   the current database handler
     * @param latitude1  the lower latitude
     * @param longitude1 the lower longitude
     * @param latitude2  the upper latitude
     * @param longitude2 the upper longitude
     * @return a List of taxi rank lines
     */

    public static List findInBounds(SQLiteDatabase database, double latitude1, double longitude1, double latitude2, double longitude2) {
        // With no order column, queryBox sorts by obj_id, which the grouping needs.
        return readTaxiRankLines(queryBox(database, "taxi_rank_lines", null, latitude1, longitude1, latitude2, longitude2));
    }
}

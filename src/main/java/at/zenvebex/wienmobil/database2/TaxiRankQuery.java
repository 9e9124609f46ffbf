package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.model.PrioritizedMapItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for taxi rank related database operations.
 */
public class TaxiRankQuery extends PoiQuery {

    /**
     * Returns number of primary key id in the given bounding box.
     *
     * @param database   the current database handler
     * @param lower      a place, not used here
     * @param latitude1  the lower latitude
     * @param longitude1 the lower longitude
     * @param latitude2  the upper latitude
     * @param longitude2 the upper longitude
     * @param searchText search term
     * @return a Integer
     */
    public static int countInBounds(SQLiteDatabase database, Place lower, double latitude1, double longitude1, double latitude2, double longitude2, String searchText) {
        // Limit -1 adds no LIMIT, so the count covers every matching row. The search text is
        // matched against the localized title or the address.
        Cursor cursor = PoiQuery.queryBoxMatching(database, "taxi_rank", "address", latitude1, longitude1, latitude2, longitude2, searchText, -1);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns entry with id.
     *
     * @param database the current database handler
     * @param lower    the place handed to the created entry
     * @param id       the id of the taxi rank
     * @return the taxi rank, or null if there is none
     */
    public static PrioritizedMapItem findById(SQLiteDatabase database, Place lower, long id) {

        // The query carries LIMIT 1, so at most one row comes back.
        Cursor cursor = PoiQuery.queryById(database, "taxi_rank", id);
        PrioritizedMapItem poi = null;
        if (cursor.getCount() > 0) {
            // The given place is handed to the created item as it is.
            poi = (PrioritizedMapItem) readItems(cursor, lower).get(0);
        } else {
            cursor.close();
        }
        return poi;
    }

    /**
     * Builds one PrioritizedMapItem per row, and all of them share the given place. period_of_time
     * is read as text and number_of_positions as an int. A null or empty cursor gives an empty
     * list. Any exception ends reading and returns the items built so far.
     */
    private static ArrayList readItems(Cursor cursor, Place lower) {
        ArrayList results = new ArrayList<PrioritizedMapItem>();

        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    results.add(new PrioritizedMapItem(
                            lower,
                            cursor.getLong(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("title_en")),
                            cursor.getString(cursor.getColumnIndex("title_de")),
                            cursor.getString(cursor.getColumnIndex("address")),
                            cursor.getString(cursor.getColumnIndex("period_of_time")),
                            cursor.getInt(cursor.getColumnIndex("number_of_positions")),
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude"))));
                }
                // The cursor is closed here only after every row has been read.
                cursor.close();
            }
        } catch (Exception ex) {

        }
        return results;
    }

    /**
     * Returns entries of category within a specified bounding box
     *
     * @param database   the current database handler
     * @param lower      the place handed to each created entry
     * @param latitude1  the lower latitude
     * @param longitude1 the lower longitude
     * @param latitude2  the upper latitude
     * @param longitude2 the upper longitude
     * @param searchText search term
     * @param queryLimit optional query limit
     * @return a List of taxi ranks
     */
    public static List findInBounds(SQLiteDatabase database, Place lower, double latitude1, double longitude1, double latitude2, double longitude2, String searchText, int queryLimit) {
        // A limit of 0 caps the result at 200 rows, and a negative limit returns all of them. A -1
        // in any coordinate drops the bounding box. The search text matches the localized title or
        // the address.
        return readItems(PoiQuery.queryBoxMatching(database, "taxi_rank", "address", latitude1, longitude1, latitude2, longitude2, searchText, queryLimit), lower);
    }

}

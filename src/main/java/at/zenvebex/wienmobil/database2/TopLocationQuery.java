package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.zenvebex.wienmobil.model.ContactMapItem;
import at.zenvebex.wienmobil.model.Place;

import java.util.ArrayList;

/**
 * Class for top location related database operations.
 */
public class TopLocationQuery extends PoiQuery {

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
        Cursor cursor = PoiQuery.queryBoxMatching(database, "top_location", "address", latitude1, longitude1, latitude2, longitude2, searchText, -1);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Returns entry with id.
     *
     * @param database the current database handler
     * @param lower    the place handed to the created entry
     * @param id       the id of the top location
     * @return the top location, or null if there is none
     */
    public static ContactMapItem findById(SQLiteDatabase database, Place lower, long id) {

        // The query carries LIMIT 1, so at most one row comes back.
        Cursor cursor = PoiQuery.queryById(database, "top_location", id);
        ContactMapItem poi = null;
        if (cursor.getCount() > 0) {
            // The given place is handed to the created item as it is.
            poi = (ContactMapItem) readItems(cursor, lower).get(0);
        } else {
            cursor.close();
        }
        return poi;
    }

    /**
     * Builds one ContactMapItem per row, and all of them share the given place. Every column
     * except id and the coordinates is read as text, zip included. A null or empty cursor gives an
     * empty list. Any exception ends reading and returns the items built so far.
     */
    private static ArrayList readItems(Cursor cursor, Place lower) {
        ArrayList results = new ArrayList<ContactMapItem>();

        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    results.add(new ContactMapItem(
                            lower,
                            cursor.getLong(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("title_en")),
                            cursor.getString(cursor.getColumnIndex("title_de")),
                            cursor.getString(cursor.getColumnIndex("category")),
                            cursor.getString(cursor.getColumnIndex("description")),
                            cursor.getString(cursor.getColumnIndex("address")),
                            cursor.getString(cursor.getColumnIndex("zip")),
                            cursor.getString(cursor.getColumnIndex("city")),
                            cursor.getString(cursor.getColumnIndex("telefon")),
                            cursor.getString(cursor.getColumnIndex("email")),
                            cursor.getString(cursor.getColumnIndex("url")),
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
     * @return a List of top locations
     */
    public static ArrayList findInBounds(SQLiteDatabase database, Place lower, double latitude1, double longitude1, double latitude2, double longitude2, String searchText, int queryLimit) {
        // A limit of 0 caps the result at 200 rows, and a negative limit returns all of them. A -1
        // in any coordinate drops the bounding box. The search text matches the localized title or
        // the address, not the description.
        return readItems(PoiQuery.queryBoxMatching(database, "top_location", "address", latitude1, longitude1, latitude2, longitude2, searchText, queryLimit), lower);
    }

}

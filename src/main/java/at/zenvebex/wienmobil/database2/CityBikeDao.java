/*
 * Reads city bike stations from the city_bike table into BasePlace objects bound to a Place. Count
 * and search use queryBox without a column argument, and lookup uses queryById. readCityBikes maps
 * the rows of a non-empty cursor and closes it afterwards.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import at.zenvebex.wienmobil.model.BasePlace;
import at.zenvebex.wienmobil.model.Place;

/**
 * Database access for city bike stations.
 */

public class CityBikeDao extends PoiQuery {

    /**
     * Count city bike stations in a bounding box.
     */
    public static int countCityBikes(SQLiteDatabase db, Place place, double x1, double y1, double x2, double y2, String longName) {
        // Counts the rows of the queryCityBikes query run with limit -1, then closes the cursor.
        Cursor cursor = queryBox(db, "city_bike", x1, y1, x2, y2, longName, -1);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Find city bike station by id.
     */
    public static BasePlace findCityBike(SQLiteDatabase db, Place place, long obj_id) {
        BasePlace obj = null;
        Cursor cursor = queryById(db, "city_bike", obj_id);
        // readCityBikes closes a cursor that has rows. With no match the cursor is closed here and
        // null is returned.
        if (cursor.getCount() > 0) {
            obj = (BasePlace) readCityBikes(cursor, place).get(0);
        } else {
            cursor.close();
        }
        return obj;
    }

    /**
     * Read city bike stations from a database result set.
     */
    private static ArrayList readCityBikes(Cursor cursor, Place place) {
        ArrayList<BasePlace> result = new ArrayList<BasePlace>();
        try {
            // A null or empty cursor gives an empty list. An exception is swallowed, and the
            // stations already read are returned.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Only id, the two titles and the coordinates are read. The fourth BasePlace
                    // argument is always null.
                    BasePlace obj = new BasePlace(place,
                            cursor.getLong(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("title_en")),
                            cursor.getString(cursor.getColumnIndex("title_de")),
                            null,
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude")));
                    result.add(obj);
                }
                cursor.close();
            }
        } catch (Exception e) {
            // no-op
        }
        return result;
    }

    /**
     * Get short list of city bike stations on specified location and search criteria.
     */
    public static ArrayList queryCityBikes(SQLiteDatabase db, Place place, double x1, double y1, double x2, double y2, String longName, int limit) {
        // The limit is handed to queryBox unchanged.
        return readCityBikes(queryBox(db, "city_bike", x1, y1, x2, y2, longName, limit), place);
    }
}

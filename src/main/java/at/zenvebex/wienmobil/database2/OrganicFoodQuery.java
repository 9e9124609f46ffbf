/*
 * Maps rows of the "organic_food" table to ExtendedPlace objects. A lookup by id, a search inside
 * a latitude/longitude box and a count over the same box all start from a Cursor returned by a
 * PoiQuery helper. Lookups and searches go through readEntries, which turns every row into an
 * ExtendedPlace, and counting only reads the cursor's size.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.zenvebex.wienmobil.model.ExtendedPlace;
import at.zenvebex.wienmobil.model.Place;

import java.util.ArrayList;

public class OrganicFoodQuery extends PoiQuery {

    /**
     * Returns the first matching row, or null when none exists. The cursor is closed directly in
     * the empty case, since readEntries is skipped there and would otherwise have closed it.
     */
    public static ExtendedPlace findById(SQLiteDatabase db, Place parentPlace, long id) {

        Cursor cursor = queryById(db, "organic_food", id);

        if (cursor.getCount() > 0) {
            ArrayList<ExtendedPlace> foodList = readEntries(cursor, parentPlace);
            return foodList.get(0);
        } else {
            cursor.close();
            return null;
        }
    }

    public static ArrayList<ExtendedPlace> queryInArea(SQLiteDatabase db, Place place, double startLat, double startLon, double endLat, double endLon, String subString, int limit) {
        Cursor cursor;

        // subString is paired with the "address" column when passed to queryBoxMatching, and the
        // list keeps the cursor's row order.
        cursor = queryBoxMatching(db, "organic_food",  "address",startLat, startLon, endLat, endLon, subString, limit);
        return readEntries(cursor, place);
    }

    public static int countInArea(SQLiteDatabase db, Place place, double startLat, double startLon, double endLat, double endLon, String subString) {
        // Same table, box and filter as queryInArea with -1 as the limit; returns the cursor's row
        // count and closes it.
        Cursor cursor = queryBoxMatching(db, "organic_food",  "address",startLat, startLon, endLat, endLon, subString, -1);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Builds one ExtendedPlace per row from twelve named columns, including opening time, url,
     * email and phone. A null or empty cursor yields an empty list; an exception while reading is
     * swallowed and the rows built so far are returned.
     */
    private static ArrayList<ExtendedPlace> readEntries(Cursor cursor, Place parentPlace){

        ArrayList<ExtendedPlace> list = new ArrayList<>();

        try {

            if( (cursor != null) && (cursor.getCount() > 0) ) {
                while ( cursor.moveToNext() ) {

                    // The arguments must follow the ExtendedPlace constructor's order; several are
                    // Strings, so swapping two would still compile but put the wrong text in the
                    // wrong field.
                    ExtendedPlace item = new ExtendedPlace(parentPlace,
                            cursor.getLong(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("title_en")),
                            cursor.getString(cursor.getColumnIndex("title_de")),
                            cursor.getString(cursor.getColumnIndex("address")),
                            cursor.getInt(cursor.getColumnIndex("district")),
                            cursor.getString(cursor.getColumnIndex("openTime")),
                            cursor.getString(cursor.getColumnIndex("url")),
                            cursor.getString(cursor.getColumnIndex("email")),
                            cursor.getString(cursor.getColumnIndex("telefon")),
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude")));

                    list.add(item);
                }
                cursor.close();
            }
        } catch (Exception e) {

        }

        return list;
    }

}

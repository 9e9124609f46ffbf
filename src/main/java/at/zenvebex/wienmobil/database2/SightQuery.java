/*
 * Maps rows of the "sights" table to TitledMapItem objects. findById and queryInArea turn a Cursor
 * from a PoiQuery helper into objects through readEntries, one per row, and countInArea returns
 * the row count of the same box query inside try/finally, so the cursor is closed even if reading
 * the count fails.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.model.TitledMapItem;

import java.util.ArrayList;

public class SightQuery extends PoiQuery {

    /**
     * Returns the first sight for the id, or null when the cursor holds no rows.
     */
    public static TitledMapItem findById(SQLiteDatabase db, Place parentPlace, long id) {

        Cursor cursor = queryById(db, "sights", id);

        if (cursor.getCount() > 0) {
            ArrayList<TitledMapItem> sightList = readEntries(cursor, parentPlace);
            return sightList.get(0);
        } else {
            return null;
        }
    }

    public static ArrayList<TitledMapItem> queryInArea(SQLiteDatabase db, Place place, double startLat, double startLon, double endLat, double endLon, String subString, int limit) {
        Cursor cursor;

        // queryBoxMatching receives "address" together with subString.
        cursor = queryBoxMatching(db, "sights",  "address", startLat, startLon, endLat, endLon, subString, limit);
        return readEntries(cursor, place);
    }

    public static int countInArea(SQLiteDatabase db, Place place, double startLat, double startLon, double endLat, double endLon, String subString) {
        // Passes -1 as the limit; the finally block closes the cursor whether or not getCount
        // returns normally.
        Cursor cursor = queryBoxMatching(db, "sights",  "address", startLat, startLon, endLat, endLon, subString, -1);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * Builds one TitledMapItem per row from id, both titles, address, url and coordinates. A null
     * or empty cursor gives an empty list. A thrown exception is ignored, and the rows read before
     * it are returned.
     */
    private static ArrayList<TitledMapItem> readEntries(Cursor cursor, Place parentPlace){

        ArrayList<TitledMapItem> list = new ArrayList<>();

        try {
            if( (cursor != null) && (cursor.getCount() > 0) ) {
                while ( cursor.moveToNext() ) {

                    TitledMapItem sight = new TitledMapItem(parentPlace,
                            cursor.getLong(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("title_en")),
                            cursor.getString(cursor.getColumnIndex("title_de")),
                            cursor.getString(cursor.getColumnIndex("address")),
                            cursor.getString(cursor.getColumnIndex("url")),
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude")));

                    list.add(sight);
                }
                cursor.close();
            }
        } catch (Exception e) {

        }
        return list;
    }

}

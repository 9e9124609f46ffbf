/*
 * Reads rows of the "museums" table into PhonePlace objects, each tied to the caller's parent
 * place. Every public method first gets a Cursor from a PoiQuery helper. findById and queryInArea
 * then pass it to readEntries, which builds one PhonePlace per row, while countInArea only reads
 * how many rows the cursor holds. The parent place is handed through unchanged to each object
 * built.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.zenvebex.wienmobil.model.PhonePlace;
import at.zenvebex.wienmobil.model.Place;

import java.util.ArrayList;

public class MuseumQuery extends PoiQuery {

    /**
     * Returns the first row for the id as a PhonePlace, or null when the cursor is empty. The
     * empty cursor is closed here because readEntries, which closes it otherwise, is not called on
     * that path.
     */
    public static PhonePlace findById(SQLiteDatabase db, Place parentPlace, long id) {

        Cursor cursor = queryById(db, "museums", id);

        if (cursor.getCount() > 0) {
            ArrayList<PhonePlace> museumList = readEntries(cursor, parentPlace);
            return museumList.get(0);
        } else {
            cursor.close();
            return null;
        }
    }

    public static ArrayList<PhonePlace> queryInArea(SQLiteDatabase db, Place place, double startLat, double startLon, double endLat, double endLon, String subString, int limit) {
        Cursor cursor;

        // The "address" column name goes to queryBoxMatching along with subString, so the helper
        // gets both the search text and a column to apply it to.
        cursor = queryBoxMatching(db, "museums",  "address",startLat, startLon, endLat, endLon, subString, limit);
        return readEntries(cursor, place);
    }

    public static int countInArea(SQLiteDatabase db, Place place, double startLat, double startLon, double endLat, double endLon, String subString) {
        // Runs the same box query as queryInArea but passes -1 where queryInArea passes the
        // caller's limit, and returns only the row count before closing the cursor.
        Cursor cursor = queryBoxMatching(db, "museums",  "address",startLat, startLon, endLat, endLon, subString, -1);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Reads each column by name, so the table's column order does not matter. A null or empty
     * cursor gives an empty list. If a read throws, the exception is dropped and the list keeps
     * the rows built before it.
     */
    private static ArrayList<PhonePlace> readEntries(Cursor cursor, Place parentPlace){

        ArrayList<PhonePlace> list = new ArrayList<>();

        try {

            if( (cursor != null) && (cursor.getCount() > 0) ) {
                while ( cursor.moveToNext() ) {

                    PhonePlace museum = new PhonePlace(parentPlace,
                            cursor.getLong(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("title_en")),
                            cursor.getString(cursor.getColumnIndex("title_de")),
                            cursor.getString(cursor.getColumnIndex("address")),
                            cursor.getInt(cursor.getColumnIndex("district")),
                            cursor.getString(cursor.getColumnIndex("url")),
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude")));

                    list.add(museum);
                }
                // Closed only after the last row, inside the non-empty branch.
                cursor.close();
            }
        } catch (Exception e) {

        }

        return list;
    }

}

/*
 * Reads the "public_restroom" table into FullDetailsPlace objects, which carry the largest set of
 * columns among these tables, including category and department. Each public method gets a Cursor
 * from a PoiQuery helper. Lookups and box searches pass it to readEntries, which creates one
 * object per row, while counts read only the row total.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.zenvebex.wienmobil.model.FullDetailsPlace;
import at.zenvebex.wienmobil.model.Place;

import java.util.ArrayList;

public class PublicRestroomQuery extends PoiQuery {

    /**
     * Returns the first restroom for the id, or null when the cursor is empty. The cursor is
     * closed on the empty path, because readEntries, which closes it otherwise, is skipped.
     */
    public static FullDetailsPlace findById(SQLiteDatabase db, Place parentPlace, long id) {

        Cursor cursor = queryById(db, "public_restroom", id);

        if (cursor.getCount() > 0) {
            ArrayList<FullDetailsPlace> restroomList = readEntries(cursor, parentPlace);
            return restroomList.get(0);
        } else {
            cursor.close();
            return null;
        }
    }

    public static ArrayList<FullDetailsPlace> queryInArea(SQLiteDatabase db, Place place, double startLat, double startLon, double endLat, double endLon, String subString, int limit) {
        Cursor cursor;

        // queryBoxMatching is given "address" as the column for the subString filter.
        cursor = queryBoxMatching(db, "public_restroom",  "address", startLat, startLon, endLat, endLon, subString, limit);
        return readEntries(cursor, place);
    }

    public static int countInArea(SQLiteDatabase db, Place place, double startLat, double startLon, double endLat, double endLon, String subString) {
        // Runs queryInArea's query with -1 as the limit, then returns the row count and closes the
        // cursor.
        Cursor cursor = queryBoxMatching(db, "public_restroom",  "address", startLat, startLon, endLat, endLon, subString, -1);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Reads thirteen named columns per row. A null or empty cursor returns an empty list, and any
     * exception during reading is discarded, so the list holds only the rows finished before it.
     */
    private static ArrayList<FullDetailsPlace> readEntries(Cursor cursor, Place parentPlace){

        ArrayList<FullDetailsPlace> list = new ArrayList<>();

        try {
            if( (cursor != null) && (cursor.getCount() > 0) ) {
                while ( cursor.moveToNext() ) {

                    // Eight of these arguments are Strings, from title_en through department, so
                    // their order must match the FullDetailsPlace constructor exactly or the
                    // values land in the wrong fields without a compile error.
                    FullDetailsPlace restroom = new FullDetailsPlace(parentPlace,
                            cursor.getLong(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("title_en")),
                            cursor.getString(cursor.getColumnIndex("title_de")),
                            cursor.getString(cursor.getColumnIndex("address")),
                            cursor.getInt(cursor.getColumnIndex("district")),
                            cursor.getString(cursor.getColumnIndex("openTime")),
                            cursor.getString(cursor.getColumnIndex("url")),
                            cursor.getString(cursor.getColumnIndex("telefon")),
                            cursor.getString(cursor.getColumnIndex("category")),
                            cursor.getString(cursor.getColumnIndex("department")),
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude")));

                    list.add(restroom);
                }
                cursor.close();
            }
        } catch (Exception e) {

        }
        return list;
    }

}

/*
 * Builds HtmlTextPlace objects from the "playground" table. Each public method starts from a
 * Cursor that a PoiQuery helper returns for an id or for a latitude/longitude box with a text
 * filter. findById and queryInArea convert the rows through readEntries, while countInArea only
 * reports how many rows match.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.zenvebex.wienmobil.model.HtmlTextPlace;
import at.zenvebex.wienmobil.model.Place;

import java.util.ArrayList;

public class PlaygroundQuery extends PoiQuery {

    /**
     * Returns the first row for the id, or null when the cursor holds none. The empty cursor is
     * closed on that branch, since readEntries would normally close it.
     */
    public static HtmlTextPlace findById(SQLiteDatabase db, Place parentPlace, long id) {

        Cursor cursor = queryById(db, "playground", id);

        if (cursor.getCount() > 0) {
            ArrayList<HtmlTextPlace> playgroundList = readEntries(cursor, parentPlace);
            return playgroundList.get(0);
        } else {
            cursor.close();
            return null;
        }
    }

    public static ArrayList<HtmlTextPlace> queryInArea(SQLiteDatabase db, Place place, double startLat, double startLon, double endLat, double endLon, String subString, int limit) {
        Cursor cursor;

        // queryBoxMatching gets "address" as the column that subString is matched against.
        cursor = queryBoxMatching(db, "playground",  "address",startLat, startLon, endLat, endLon, subString, limit);
        return readEntries(cursor, place);
    }

    public static int countInArea(SQLiteDatabase db, Place place, double startLat, double startLon, double endLat, double endLon, String subString) {
        // Counts the rows the queryInArea query would find, with -1 in place of a caller limit,
        // then closes the cursor.
        Cursor cursor = queryBoxMatching(db, "playground",  "address", startLat, startLon, endLat, endLon, subString, -1);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * One HtmlTextPlace is created per row, reading district, opening time and url alongside the
     * common fields. A null or empty cursor yields an empty list; an exception while reading is
     * dropped and earlier rows are kept.
     */
    private static ArrayList<HtmlTextPlace> readEntries(Cursor cursor, Place parentPlace){

        ArrayList<HtmlTextPlace> list = new ArrayList<>();

        try {
            if( (cursor != null) && (cursor.getCount() > 0) ) {
                while ( cursor.moveToNext() ) {

                    HtmlTextPlace playground = new HtmlTextPlace(parentPlace,
                            cursor.getLong(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("title_en")),
                            cursor.getString(cursor.getColumnIndex("title_de")),
                            cursor.getString(cursor.getColumnIndex("address")),
                            cursor.getInt(cursor.getColumnIndex("district")),
                            cursor.getString(cursor.getColumnIndex("openTime")),
                            cursor.getString(cursor.getColumnIndex("url")),
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude")));

                    list.add(playground);
                }
                // Reached only when the loop has consumed every row without an exception.
                cursor.close();
            }
        } catch (Exception e) {

        }
        return list;
    }

}

/*
 * Reads the "police" table into WebPlace objects. findById and queryInArea feed a Cursor from a
 * PoiQuery helper into readEntries, which builds one WebPlace per row, and countInArea returns the
 * size of the same box query. Only the id, two titles, address, url and coordinates are read for
 * these rows.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.model.WebPlace;

import java.util.ArrayList;

public class PoliceQuery extends PoiQuery {

    /**
     * Returns the first row for the id, or null when there are no rows. The empty cursor is closed
     * here because readEntries is not called on that path.
     */
    public static WebPlace findById(SQLiteDatabase db, Place parentPlace, long id) {

        Cursor cursor = queryById(db, "police", id);

        if (cursor.getCount() > 0) {
            ArrayList<WebPlace> policeList = readEntries(cursor, parentPlace);
            return policeList.get(0);
        } else {
            cursor.close();
            return null;
        }
    }

    public static ArrayList<WebPlace> queryInArea(SQLiteDatabase db, Place place, double startLat, double startLon, double endLat, double endLon, String subString, int limit) {
        Cursor cursor;

        // subString and the "address" column are passed together to queryBoxMatching.
        cursor = queryBoxMatching(db, "police",  "address", startLat, startLon, endLat, endLon, subString, limit);
        return readEntries(cursor, place);
    }

    public static int countInArea(SQLiteDatabase db, Place place, double startLat, double startLon, double endLat, double endLon, String subString) {
        // Repeats queryInArea's query with -1 as the limit and returns the row count, closing the
        // cursor after reading it.
        Cursor cursor = queryBoxMatching(db, "police",  "address", startLat, startLon, endLat, endLon, subString, -1);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Builds a WebPlace per row from columns looked up by name. A null or empty cursor yields an
     * empty list. If a read throws, the exception is ignored and the list holds whatever was built
     * before.
     */
    private static ArrayList<WebPlace> readEntries(Cursor cursor, Place parentPlace){

        ArrayList<WebPlace> list = new ArrayList<>();

        try {
            if( (cursor != null) && (cursor.getCount() > 0) ) {
                while ( cursor.moveToNext() ) {

                    WebPlace police = new WebPlace(parentPlace,
                            cursor.getLong(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("title_en")),
                            cursor.getString(cursor.getColumnIndex("title_de")),
                            cursor.getString(cursor.getColumnIndex("address")),
                            cursor.getString(cursor.getColumnIndex("url")),
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude")));

                    list.add(police);
                }
                cursor.close();
            }
        } catch (Exception e) {

        }
        return list;
    }

}

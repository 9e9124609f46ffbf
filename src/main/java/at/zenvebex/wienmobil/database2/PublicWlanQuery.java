/*
 * Turns rows of the "public_wlan" table into UrlPlace objects. findById and queryInArea get a
 * Cursor from a PoiQuery helper and pass it to readEntries, which builds one UrlPlace per row;
 * countInArea reads only the size of the box query. The row count is read inside try/finally so
 * the cursor is closed even if reading it throws.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.model.UrlPlace;

import java.util.ArrayList;

public class PublicWlanQuery extends PoiQuery {

    /**
     * Returns the first row for the id, or null when the cursor has no rows.
     */
    public static UrlPlace findById(SQLiteDatabase db, Place parentPlace, long id) {

        Cursor cursor = queryById(db, "public_wlan", id);

        if (cursor.getCount() > 0) {
            ArrayList<UrlPlace> wlanList = readEntries(cursor, parentPlace);
            return wlanList.get(0);
        } else {
            return null;
        }
    }

    public static ArrayList<UrlPlace> queryInArea(SQLiteDatabase db, Place place, double startLat, double startLon, double endLat, double endLon, String subString, int limit) {
        Cursor cursor;

        // subString is matched against the "address" column named in this call to
        // queryBoxMatching.
        cursor = queryBoxMatching(db, "public_wlan",  "address", startLat, startLon, endLat, endLon, subString, limit);
        return readEntries(cursor, place);
    }

    public static int countInArea(SQLiteDatabase db, Place place, double startLat, double startLon, double endLat, double endLon, String subString) {
        // Uses -1 as the limit; the finally block closes the cursor after the count is taken,
        // including when getCount throws.
        Cursor cursor = queryBoxMatching(db, "public_wlan",  "address", startLat, startLon, endLat, endLon, subString, -1);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * Each row becomes a UrlPlace built from id, both titles, address, url and coordinates. A null
     * or empty cursor gives an empty list. An exception while reading is swallowed, and the rows
     * built before it are returned.
     */
    private static ArrayList<UrlPlace> readEntries(Cursor cursor, Place parentPlace){

        ArrayList<UrlPlace> list = new ArrayList<>();

        try {
            if( (cursor != null) && (cursor.getCount() > 0) ) {
                while ( cursor.moveToNext() ) {

                    UrlPlace wlan = new UrlPlace(parentPlace,
                            cursor.getLong(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("title_en")),
                            cursor.getString(cursor.getColumnIndex("title_de")),
                            cursor.getString(cursor.getColumnIndex("address")),
                            cursor.getString(cursor.getColumnIndex("url")),
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude")));

                    list.add(wlan);
                }
                cursor.close();
            }
        } catch (Exception e) {

        }
        return list;
    }

}

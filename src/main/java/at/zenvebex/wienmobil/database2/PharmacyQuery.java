/*
 * Loads rows of the "pharmacies" table as TripPlace objects. findById and queryInArea pass a
 * Cursor from a PoiQuery helper to readEntries, which creates one TripPlace per row, and
 * countInArea returns only the number of rows in the same box. Unlike most sibling tables, no
 * district column is read for pharmacies.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.model.TripPlace;

import java.util.ArrayList;

public class PharmacyQuery extends PoiQuery {

    /**
     * Returns the first pharmacy for the id, or null if the cursor is empty; that empty cursor is
     * closed here because readEntries is not called.
     */
    public static TripPlace findById(SQLiteDatabase db, Place parentPlace, long id) {

        Cursor cursor = queryById(db, "pharmacies", id);

        if (cursor.getCount() > 0) {
            ArrayList<TripPlace> pharmacyList = readEntries(cursor, parentPlace);
            return pharmacyList.get(0);
        } else {
            cursor.close();
            return null;
        }
    }

    public static ArrayList<TripPlace> queryInArea(SQLiteDatabase db, Place place, double startLat, double startLon, double endLat, double endLon, String subString, int limit) {
        Cursor cursor;

        // The search text subString is applied with the "address" column, both handed to
        // queryBoxMatching.
        cursor = queryBoxMatching(db, "pharmacies",  "address", startLat, startLon, endLat, endLon, subString, limit);
        return readEntries(cursor, place);
    }

    public static int countInArea(SQLiteDatabase db, Place place, double startLat, double startLon, double endLat, double endLon, String subString) {
        // Issues the same box query as queryInArea, with -1 as the limit, and returns the cursor's
        // row count after closing it.
        Cursor cursor = queryBoxMatching(db, "pharmacies",  "address", startLat, startLon, endLat, endLon, subString, -1);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Reads ten named columns per row, with opening time, email and phone following the address. A
     * null or empty cursor returns an empty list. A failure part way through is swallowed, and the
     * pharmacies read before it are returned.
     */
    private static ArrayList<TripPlace> readEntries(Cursor cursor, Place parentPlace){

        ArrayList<TripPlace> list = new ArrayList<>();

        try {
            if( (cursor != null) && (cursor.getCount() > 0) ) {
                while ( cursor.moveToNext() ) {

                    // The constructor takes address, opentime, email and telefon as consecutive
                    // Strings, so their order here must match its parameter order.
                    TripPlace pharmacy = new TripPlace(parentPlace,
                            cursor.getLong(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("title_en")),
                            cursor.getString(cursor.getColumnIndex("title_de")),
                            cursor.getString(cursor.getColumnIndex("address")),
                            cursor.getString(cursor.getColumnIndex("opentime")),
                            cursor.getString(cursor.getColumnIndex("email")),
                            cursor.getString(cursor.getColumnIndex("telefon")),
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude")));

                    list.add(pharmacy);
                }
                cursor.close();
            }
        } catch (Exception e) {

        }
        return list;
    }

}

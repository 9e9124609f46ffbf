/*
 * Reads the "restaurant" table into ImagePlace objects. Id lookups and box searches get a Cursor
 * from a PoiQuery helper and convert it through readEntries, while box counts only read the number
 * of rows. This table supplies its link from a "website" column, where most sibling tables read
 * "url".
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.zenvebex.wienmobil.model.ImagePlace;
import at.zenvebex.wienmobil.model.Place;

import java.util.ArrayList;

public class RestaurantQuery extends PoiQuery {

    /**
     * Returns the first restaurant for the id, or null when the cursor is empty.
     */
    public static ImagePlace findById(SQLiteDatabase db, Place parentPlace, long id) {

        Cursor cursor = queryById(db, "restaurant", id);

        if (cursor.getCount() > 0) {
            ArrayList<ImagePlace> restaurantList = readEntries(cursor, parentPlace);
            return restaurantList.get(0);
        } else {
            return null;
        }
    }

    public static ArrayList<ImagePlace> queryInArea(SQLiteDatabase db, Place place, double startLat, double startLon, double endLat, double endLon, String subString, int limit) {
        Cursor cursor;

        // "address" is handed to queryBoxMatching as the column for the subString filter.
        cursor = queryBoxMatching(db, "restaurant",  "address", startLat, startLon, endLat, endLon, subString, limit);
        return readEntries(cursor, place);
    }

    public static int countInArea(SQLiteDatabase db, Place place, double startLat, double startLon, double endLat, double endLon, String subString) {
        // Same query as queryInArea, with -1 in place of the caller's limit; returns the row count
        // and closes the cursor.
        Cursor cursor = queryBoxMatching(db, "restaurant",  "address", startLat, startLon, endLat, endLon, subString, -1);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * A null or empty cursor yields an empty list. Columns are read by name, and any exception
     * stops the loop silently, returning the restaurants built so far.
     */
    private static ArrayList<ImagePlace> readEntries(Cursor cursor, Place parentPlace){

        ArrayList<ImagePlace> list = new ArrayList<>();

        try {
            if( (cursor != null) && (cursor.getCount() > 0) ) {
                while ( cursor.moveToNext() ) {

                    // Here telefon comes before opentime, then website and email. These are all
                    // Strings, so this order must match the ImagePlace constructor's parameters.
                    ImagePlace restaurant = new ImagePlace(parentPlace,
                            cursor.getLong(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("title_en")),
                            cursor.getString(cursor.getColumnIndex("title_de")),
                            cursor.getString(cursor.getColumnIndex("address")),
                            cursor.getString(cursor.getColumnIndex("telefon")),
                            cursor.getString(cursor.getColumnIndex("opentime")),
                            cursor.getString(cursor.getColumnIndex("website")),
                            cursor.getString(cursor.getColumnIndex("email")),
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude")));

                    list.add(restaurant);
                }
                cursor.close();
            }
        } catch (Exception e) {

        }
        return list;
    }

}

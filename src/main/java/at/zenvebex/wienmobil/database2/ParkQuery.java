/*
 * Serves rows of the "park" table as FlaggedPlace objects. Lookups by id and box searches both end
 * in readEntries, which converts every cursor row into a FlaggedPlace, while the box count only
 * reads the cursor's size. Three integer columns are turned into yes/no flags on each object.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.zenvebex.wienmobil.model.FlaggedPlace;
import at.zenvebex.wienmobil.model.Place;

import java.util.ArrayList;

/**
 * Reads rows of the "park" table into FlaggedPlace objects. No address column is read for parks,
 * so the box search uses queryBox, which matches the title only.
 */
public class ParkQuery extends PoiQuery {

    /**
     * Returns the first row for the id, or null when the cursor has no rows. The cursor is closed
     * here on the empty path; otherwise readEntries closes it.
     */
    public static FlaggedPlace findById(SQLiteDatabase db, Place parentPlace, long id) {

        Cursor cursor = queryById(db, "park", id);

        if (cursor.getCount() > 0) {
            ArrayList<FlaggedPlace> parkList = readEntries(cursor, parentPlace);
            return parkList.get(0);
        } else {
            cursor.close();
            return null;
        }
    }

    public static ArrayList<FlaggedPlace> queryInArea(SQLiteDatabase db, Place place, double startLat, double startLon, double endLat, double endLon, String subString, int limit) {
        Cursor cursor;

        // Unlike the other tables, queryBox is called with no column name, so subString is passed
        // without an accompanying column.
        cursor = queryBox(db, "park",  startLat, startLon, endLat, endLon, subString, limit);
        return readEntries(cursor, place);
    }

    public static int countInArea(SQLiteDatabase db, Place place, double startLat, double startLon, double endLat, double endLon, String subString) {
        // Uses queryBox with the same box and filter as queryInArea, but with -1 as the limit, and
        // returns only the row count.
        Cursor cursor = queryBox(db, "park",  startLat, startLon, endLat, endLon, subString, -1);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * A null or empty cursor gives an empty list. A thrown exception is discarded, and the rows
     * already built are returned.
     */
    private static ArrayList<FlaggedPlace> readEntries(Cursor cursor, Place parentPlace){

        ArrayList<FlaggedPlace> list = new ArrayList<>();

        try {

            if( (cursor != null) && (cursor.getCount() > 0) ) {
                while ( cursor.moveToNext() ) {

                    // Each flag is true only for a stored value of exactly 1: a value of 1 gives
                    // true, while 0 or 2 give false. A NULL cell read through getInt yields 0 and
                    // therefore false.
                    FlaggedPlace item = new FlaggedPlace(parentPlace,
                            cursor.getLong(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("title_en")),
                            cursor.getString(cursor.getColumnIndex("title_de")),
                            cursor.getInt(cursor.getColumnIndex("district")),
                            cursor.getString(cursor.getColumnIndex("area")),
                            cursor.getString(cursor.getColumnIndex("opentime")),
                            cursor.getString(cursor.getColumnIndex("telefon")),
                            cursor.getString(cursor.getColumnIndex("url")),
                            cursor.getInt(cursor.getColumnIndex("playground")) == 1,
                            cursor.getInt(cursor.getColumnIndex("drinking")) == 1,
                            cursor.getInt(cursor.getColumnIndex("dog_zone")) == 1,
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

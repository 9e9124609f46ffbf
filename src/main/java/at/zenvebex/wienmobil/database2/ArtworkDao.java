/*
 * Reads artworks from the artworks table into DetailedPlace objects, either by bounding box or by
 * id. countNearby and findNearby both call the inherited queryBoxMatching with "address" as the
 * extra column. The count only asks the cursor how many rows it has. findNearby and findById pass
 * the cursor to readCursor, which builds one DetailedPlace per row, each linked to the caller's
 * Place. No state is kept between calls, because the database handle is passed in each time.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import at.zenvebex.wienmobil.model.DetailedPlace;
import at.zenvebex.wienmobil.model.Place;

public class ArtworkDao extends PoiQuery {

    /**
     * Runs the same box query as findNearby but with -1 as the limit, and closes the cursor once
     * its row count has been read.
     */
    public static int countNearby(SQLiteDatabase db, Place place, double latitudeStart, double longitudeStart, double latitudeEnd, double longitudeEnd, String optionalQuery) {
        Cursor c = queryBoxMatching(db, "artworks", "address", latitudeStart, longitudeStart, latitudeEnd, longitudeEnd, optionalQuery, -1);
        int count = c.getCount();
        c.close();
        return count;
    }

    public static ArrayList findNearby(SQLiteDatabase db, Place place, double latitudeStart, double longitudeStart, double latitudeEnd, double longitudeEnd, String optionalQuery, int resultSetSizeLimit) {
        Cursor c = queryBoxMatching(db, "artworks", "address", latitudeStart, longitudeStart, latitudeEnd, longitudeEnd, optionalQuery, resultSetSizeLimit);
        return readCursor(c, place);
    }

    public static DetailedPlace findById(SQLiteDatabase db, Place place, long id) {
        Cursor c = queryById(db, "artworks", id);
        // In this branch readCursor closes the cursor after reading it; only the empty case
        // reaches the close below. If several rows match, only the first one is returned.
        if (c.getCount() > 0) {
            return (DetailedPlace) readCursor(c, place).get(0);
        }

        c.close();
        return null;
    }

    /**
     * Returns an empty list for a null or empty cursor. Rows are read in cursor order, and the
     * cursor is closed after the last row. If any column read throws, the exception is swallowed
     * and the rows built so far are returned.
     */
    private static ArrayList readCursor(Cursor c, Place place) {
        ArrayList places = new ArrayList();

        try {
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    places.add(new DetailedPlace(
                            place,
                            c.getLong(c.getColumnIndex("id")),
                            c.getString(c.getColumnIndex("title_en")),
                            c.getString(c.getColumnIndex("title_de")),
                            c.getString(c.getColumnIndex("address")),
                            c.getInt(c.getColumnIndex("district")),
                            c.getString(c.getColumnIndex("biography")),
                            c.getString(c.getColumnIndex("inscription")),
                            c.getString(c.getColumnIndex("colloquial_name")),
                            c.getString(c.getColumnIndex("description")),
                            c.getString(c.getColumnIndex("description_of_the_art")),
                            c.getString(c.getColumnIndex("material_used")),
                            c.getString(c.getColumnIndex("originstion")),
                            c.getString(c.getColumnIndex("age")),
                            c.getString(c.getColumnIndex("artist")),
                            c.getString(c.getColumnIndex("typeText")),
                            c.getString(c.getColumnIndex("history")),
                            c.getString(c.getColumnIndex("literature")),
                            c.getDouble(c.getColumnIndex("latitude")),
                            c.getDouble(c.getColumnIndex("longitude"))));
                }
                c.close();
            }
        } catch (Exception ex) {
        }

        return places;
    }
}

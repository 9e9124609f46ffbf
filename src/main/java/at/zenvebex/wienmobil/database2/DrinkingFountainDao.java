/*
 * Looks up drinking fountains in the drinking_fountain table by bounding box or by id. Each row
 * becomes a BasePlace that carries only the id, both titles and the coordinates. Both box queries
 * go through the inherited queryBox with no search column. readCursor maps the rows for findNearby
 * and for findById.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import at.zenvebex.wienmobil.model.BasePlace;
import at.zenvebex.wienmobil.model.Place;

public class DrinkingFountainDao extends PoiQuery {

    /**
     * The finally block closes the cursor after getCount has produced the return value, and it
     * also closes it if getCount throws.
     */
    public static int countNearby(SQLiteDatabase db, Place place, double latitudeStart, double longitudeStart, double latitudeEnd, double longitudeEnd, String optionalQuery) {
        Cursor c = queryBox(db, "drinking_fountain", latitudeStart, longitudeStart, latitudeEnd, longitudeEnd, optionalQuery, -1);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    public static ArrayList findNearby(SQLiteDatabase db, Place place, double latitudeStart, double longitudeStart, double latitudeEnd, double longitudeEnd, String optionalQuery, int resultSetSizeLimit) {
        Cursor c = queryBox(db, "drinking_fountain", latitudeStart, longitudeStart, latitudeEnd, longitudeEnd, optionalQuery, resultSetSizeLimit);
        return readCursor(c, place);
    }

    public static BasePlace findById(SQLiteDatabase db, Place place, long id) {
        Cursor c = queryById(db, "drinking_fountain", id);
        // Returns the first mapped row, or null when no row has this id.
        if (c.getCount() > 0) {
            return (BasePlace) readCursor(c, place).get(0);
        }

        return null;
    }

    /**
     * Gives an empty list for a null or empty cursor. An exception while reading a column ends the
     * loop, and the rows mapped so far are still returned.
     */
    private static ArrayList readCursor(Cursor c, Place place) {
        ArrayList places = new ArrayList();

        try {
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    // The fifth constructor argument is passed as null, and no column is read for
                    // it.
                    places.add(new BasePlace(
                            place,
                            c.getLong(c.getColumnIndex("id")),
                            c.getString(c.getColumnIndex("title_en")),
                            c.getString(c.getColumnIndex("title_de")),
                            null,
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

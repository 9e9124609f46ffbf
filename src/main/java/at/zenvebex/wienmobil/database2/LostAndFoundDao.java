/*
 * Reads lost and found offices from the lost_and_found table into PhoneEmailPlace objects. Each
 * one carries titles, address, district, description, district office, url, opening time and
 * coordinates. Box lookups call the inherited queryBoxMatching with "address" as the extra column,
 * and id lookups call queryById. findNearby and findById both turn rows into objects through
 * readCursor.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import at.zenvebex.wienmobil.model.PhoneEmailPlace;
import at.zenvebex.wienmobil.model.Place;

public class LostAndFoundDao extends PoiQuery {

    /**
     * Uses -1 as the limit. The cursor is closed before the count is returned.
     */
    public static int countNearby(SQLiteDatabase db, Place place, double latitudeStart, double longitudeStart, double latitudeEnd, double longitudeEnd, String optionalQuery) {
        Cursor c = queryBoxMatching(db, "lost_and_found", "address", latitudeStart, longitudeStart, latitudeEnd, longitudeEnd, optionalQuery, -1);
        int count = c.getCount();
        c.close();
        return count;
    }

    public static ArrayList findNearby(SQLiteDatabase db, Place place, double latitudeStart, double longitudeStart, double latitudeEnd, double longitudeEnd, String optionalQuery, int resultSetSizeLimit) {
        // Matches optionalQuery on the title or the address, as countNearby does, and passes the
        // caller's limit.
        Cursor c = queryBoxMatching(db, "lost_and_found", "address", latitudeStart, longitudeStart, latitudeEnd, longitudeEnd, optionalQuery, resultSetSizeLimit);
        return readCursor(c, place);
    }

    public static PhoneEmailPlace findById(SQLiteDatabase db, Place place, long id) {
        Cursor c = queryById(db, "lost_and_found", id);
        // Returns the first mapped office for this id, or null when the cursor has no rows.
        if (c.getCount() > 0) {
            return (PhoneEmailPlace) readCursor(c, place).get(0);
        }

        return null;
    }

    /**
     * Returns an empty list for a null or empty cursor, and closes the cursor after the last row.
     * If a column read throws, the rows built before the failure are returned.
     */
    private static ArrayList readCursor(Cursor c, Place place) {
        ArrayList places = new ArrayList();

        try {
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    // Each office is linked to the caller's Place, which every object in the
                    // result list receives.
                    places.add(new PhoneEmailPlace(
                            place,
                            c.getLong(c.getColumnIndex("id")),
                            c.getString(c.getColumnIndex("title_en")),
                            c.getString(c.getColumnIndex("title_de")),
                            c.getString(c.getColumnIndex("address")),
                            c.getInt(c.getColumnIndex("district")),
                            c.getString(c.getColumnIndex("description")),
                            c.getString(c.getColumnIndex("district_office")),
                            c.getString(c.getColumnIndex("url")),
                            c.getString(c.getColumnIndex("opentime")),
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

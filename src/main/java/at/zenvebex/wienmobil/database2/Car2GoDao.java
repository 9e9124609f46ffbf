/*
 * Keeps the car2go table filled with shared cars taken from a JSON array and reads them back as
 * CarShare objects. replaceCar2GoVehicles swaps the whole table inside one transaction. Count,
 * lookup and search read it through PoiQuery helpers, with readCar2GoVehicles mapping the rows.
 * clearCar2GoVehicles empties the table only when it holds at least one row.
 */
package at.zenvebex.wienmobil.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.model.CarShare;
import at.zenvebex.wienmobil.model.Place;

/**
 * Database access for Car2Go vehicles.
 */
public class Car2GoDao extends PoiQuery {

    /**
     * Count car2go vehicles in a bounding box.
     */
    public static int countCar2GoVehicles(SQLiteDatabase db, Place place, double x1, double y1, double x2, double y2, String longName) {
        Cursor cursor = queryBoxMatching(db, "car2go", "address", x1, y1, x2, y2, longName, -1);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Replaces every stored vehicle with the entries of response and returns how many rows were
     * inserted. A null or empty array returns 0 and leaves the table as it is.
     */
    public static long replaceCar2GoVehicles(SQLiteDatabase db, JSONArray response) {
        long count = 0;
        if (response != null && response.length() > 0) {
            // One ContentValues is reused for every entry and cleared at the start of each one, so
            // fields from an earlier vehicle do not carry over.
            ContentValues cv = new ContentValues();
            JSONObject json = null;


            // Ids already inserted, or at least taken, in this run. An entry whose id is already
            // here is skipped.
            List<Long> n = new ArrayList<Long>();
            try {
                // The delete and all inserts share one transaction. If insertOrThrow throws, the
                // exception leaves the loop, the finally block ends the transaction without
                // success, and the delete is rolled back too.
                db.beginTransaction();
                // delete all old car2go vehicles
                db.delete("car2go",null, null);
                for (int i = 0; i < response.length(); i++) {
                    try {
                        if (!response.isNull(i)) {
                            json = response.getJSONObject(i);
                            cv.clear();

                            // The id is the digits of name joined together. For example, "W-123AB"
                            // becomes "123", which is 123. A name with no digits leaves an empty
                            // string, so parseLong throws and the entry is skipped.
                            long name = Long.parseLong(json.getString("name").replaceAll("[^\\d]", ""));
                            if (!n.contains(name)) {
                                // The id is recorded before the rest of the entry is read. If a
                                // later field throws JSONException, that id still counts as taken
                                // and later entries with the same digits are skipped.
                                n.add(name);

                                cv.put("id", name);
                                cv.put("type", CategoryType.CAR2GO.name());
                                JSONArray coordinates = json.getJSONArray("coordinates");
                                // The coordinates array is read as [longitude, latitude], so index
                                // 1 goes to latitude and index 0 to longitude.
                                cv.put("latitude", coordinates.getDouble(1));
                                cv.put("longitude", coordinates.getDouble(0));
                                cv.put("title_en", json.getString("name"));
                                cv.put("title_de", json.getString("name"));
                                // Optional fields are only put when present and non-null. Missing
                                // ones are left out of the insert.
                                if (!json.isNull("address")) {
                                    cv.put("address", json.getString("address"));
                                }
                                if (!json.isNull("fuel")) {
                                    cv.put("fuel", json.getString("fuel"));
                                }
                                if (!json.isNull("interior")) {
                                    cv.put("status_interior", json.getString("interior"));
                                }
                                if (!json.isNull("exterior")) {
                                    cv.put("status_exterior", json.getString("exterior"));
                                }
                                db.insertOrThrow("car2go", "id", cv);
                                count++;
                            }
                        }
                    } catch (JSONException e) {
                        // no-op
                    } catch (NumberFormatException e) {
                        // no-op
                    }
                }
                // Marks the transaction to commit. The finally block then ends it, which commits
                // only if this line was reached.
                db.setTransactionSuccessful();
            } finally {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            }
        }
        return count;
    }


    /**
     * Find car2go vehicle by id.
     */
    public static CarShare findCar2GoVehicle(SQLiteDatabase db, Place place, long obj_id) {
        CarShare obj = null;
        Cursor cursor = queryById(db, "car2go", obj_id);
        // readCar2GoVehicles already closes a cursor that has rows. The close below runs in both
        // cases, so an empty result is also closed.
        if (cursor.getCount() > 0) {
            obj = (CarShare) readCar2GoVehicles(cursor, place).get(0);
        }
        cursor.close();
        return obj;
    }

    /**
     * Read car2go vehicles from a database result set.
     */
    private static ArrayList readCar2GoVehicles(Cursor cursor, Place place) {
        ArrayList<CarShare> result = new ArrayList<CarShare>();
        try {
            // A null or empty cursor gives an empty list. Any exception stops the loop, and the
            // vehicles built so far are returned.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // fuel, status_interior and status_exterior hold the optional values written
                    // by replaceCar2GoVehicles.
                    CarShare obj = new CarShare(place,
                            cursor.getLong(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("title_en")),
                            cursor.getString(cursor.getColumnIndex("title_de")),
                            cursor.getString(cursor.getColumnIndex("address")),
                            cursor.getString(cursor.getColumnIndex("fuel")),
                            cursor.getString(cursor.getColumnIndex("status_interior")),
                            cursor.getString(cursor.getColumnIndex("status_exterior")),
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude")));
                    result.add(obj);
                }
                cursor.close();
            }
        } catch (Exception e) {
            // no-op
        }
        return result;
    }

    /**
     * Get short list of car2go vehicles on specified location and search criteria.
     */
    public static ArrayList queryCar2GoVehicles(SQLiteDatabase db, Place place, double x1, double y1, double x2, double y2, String longName, int limit) {
        return readCar2GoVehicles(queryBoxMatching(db, "car2go", "address", x1, y1, x2, y2, longName, limit), place);
    }

    public static void clearCar2GoVehicles (SQLiteDatabase db) {
        try {
            // Probes for a single row so the delete runs only when the table has content. Any
            // failure is swallowed.
            Cursor cursor = db.rawQuery("SELECT * FROM car2go LIMIT 1", null);
            if (cursor != null && cursor.getCount() > 0) {
                db.delete("car2go",null, null);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            // no-op
        }
    }

}

/*
 * Builds CityWalk polylines from the city_walk_lines table. Both finders produce a cursor, either
 * from queryBox or from a raw IN query on category. readCityWalkLines walks that cursor once,
 * grouping rows that share a category and sit next to each other into one walk. It closes the
 * cursor in a finally block.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import at.zenvebex.wienmobil.model.CityWalk;

/**
 * Database access for city walk lines.
 */

public class CityWalkLineDao extends CoordinateQuery {

    /**
     * Read city walk lines from a database result set.
     * A new line starts whenever the category changes.
     */

    private static List readCityWalkLines(Cursor cursor) {
        // Points of the walk being built. They stay null until the first row, so a null or empty
        // cursor gives an empty list.
        List<LatLng> latLngs = null;
        long id = -1;
        String name = null;
        int category = -1;
        List<CityWalk> traces = new ArrayList<>();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // A walk ends when the category changes. If one category shows up in two
                    // separate runs of rows, it yields two CityWalk objects.
                    if (category != cursor.getInt(cursor.getColumnIndex("category"))) {
                        // Adds the finished walk before switching. The -1 check prevents this on
                        // the very first row.
                        if (category != -1 && latLngs != null) {
                            traces.add(new CityWalk(id, category, name, latLngs));
                        }
                        category = cursor.getInt(cursor.getColumnIndex("category"));
                        // obj_id and name come from the row that starts the group and are kept for
                        // the whole walk.
                        id = cursor.getLong(cursor.getColumnIndex("obj_id"));
                        name = cursor.getString(cursor.getColumnIndex("name"));
                        latLngs = new ArrayList<>();
                    } else {
                        latLngs.add(new LatLng(cursor.getDouble(cursor.getColumnIndex("latitude")),
                                cursor.getDouble(cursor.getColumnIndex("longitude"))));
                    }
                }
            }
        } catch (Exception e) {
            // no-op
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Adds the last walk, which no category change follows. This also runs after a swallowed
        // exception, and a trailing walk with no points is skipped.
        if (latLngs != null && latLngs.size() > 0) {
            traces.add(new CityWalk(id, category, name, latLngs));
        }
        return traces;
    }

    /**
     * Find city walk lines in a bounding box.
     */
    public static List findCityWalkLines(SQLiteDatabase db, double x1, double y1, double x2, double y2) {
        // Passes null for the column that the bicycling lines fill with line_id.
        return readCityWalkLines(queryBox(db, "city_walk_lines", null, x1, y1, x2, y2));
    }

    /**
     * Find city walk lines by categories.
     */
    public static List findCityWalkLinesByCategory(SQLiteDatabase db, List categories) {
        List traces;
        if (categories != null && categories.size() > 0) {
            // Joins the categories with commas. For example, [3, 5] becomes "3,5", which gives the
            // query SELECT * FROM city_walk_lines WHERE category IN (3,5) ORDER BY
            // obj_id,category.
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < categories.size(); i++) {
                ids.append(categories.get(i));
                if (i < categories.size() - 1) {
                    ids.append(",");
                }
            }
            // Rows are sorted by obj_id first, so each category stays in one run only if its rows
            // share an obj_id.
            String query = "SELECT * FROM city_walk_lines WHERE category IN (" + ids.toString() + ") ORDER BY obj_id,category";
            traces = readCityWalkLines(db.rawQuery(query, null));
        } else {
            traces = new ArrayList<>();
        }
        return traces;
    }
}

/*
 * Reads bicycling topics from the bicycling_topics table into Comment objects bound to the given
 * Place. Counting, lookup by id and bounded search each get a cursor from PoiQuery helpers. Lookup
 * and search pass that cursor to readTopics, which maps each row and closes the cursor.
 * countTopics only reads the row count.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import at.zenvebex.wienmobil.model.Comment;
import at.zenvebex.wienmobil.model.Place;

/**
 * Database access for bicycling topics.
 */

public class BicyclingTopicDao extends PoiQuery {

    /**
     * Count bicycling topics in a bounding box.
     */
    public static int countTopics(SQLiteDatabase db, Place place, double x1, double y1, double x2, double y2, String longName) {
        // Runs the same box query as queryTopics, with -1 as the limit. The result is the number
        // of rows in that cursor, and the cursor is closed before returning.
        Cursor cursor = queryBox(db, "bicycling_topics", x1, y1, x2, y2, longName, -1);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Find bicycling topic by id.
     */
    public static Comment findTopic(SQLiteDatabase db, Place place, long obj_id) {
        Comment obj = null;
        Cursor cursor = queryById(db, "bicycling_topics", obj_id);
        // readTopics closes the cursor when it has rows, so only the empty case is closed here. In
        // that case the method returns null.
        if (cursor.getCount() > 0) {
            obj = (Comment) readTopics(cursor, place).get(0);
        } else {
            cursor.close();
        }
        return obj;
    }

    /**
     * Read bicycling topics from a database result set.
     */
    private static ArrayList readTopics(Cursor cursor, Place place) {
        ArrayList<Comment> result = new ArrayList<Comment>();
        try {
            // A null or empty cursor gives an empty list. Any exception while reading is
            // swallowed, and the topics mapped before it are returned.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // The id column becomes the object id and latitude and longitude give its
                    // position. Both the English and the German title are kept.
                    Comment obj = new Comment(place,
                            cursor.getLong(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("title_en")),
                            cursor.getString(cursor.getColumnIndex("title_de")),
                            cursor.getString(cursor.getColumnIndex("description")),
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
     * Get short list of bicycling topics on specified location and search criteria.
     */
    public static ArrayList queryTopics(SQLiteDatabase db, Place place, double x1, double y1, double x2, double y2, String longName, int limit) {
        return readTopics(queryBox(db, "bicycling_topics", x1, y1, x2, y2, longName, limit), place);
    }

}

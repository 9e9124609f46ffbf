/*
 * Builds MarketList outlines from the markets_lines table, where each object is stored as
 * consecutive rows sharing an obj_id. findNearby selects rows through the inherited queryBox, and
 * findByNames builds an IN query ordered by obj_id. Both pass the cursor to parseLines, which
 * starts a new group whenever obj_id changes. When a group ends, parseLines passes its LatLng list
 * to closeRing, wraps it in a MarketList and marks it finished. The grouping works only if the
 * rows of each object arrive next to each other.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import at.zenvebex.wienmobil.model.MarketList;

public class MarketLineDao extends CoordinateQuery {

    /**
     * Take rows with obj_id 5, 5, 5, 7, 7. Object 5 gets the coordinates of its second and third
     * rows and is added when the first row of 7 arrives. Object 7 gets one point and is added
     * after the loop.
     */
    private static List parseLines(Cursor c) {
        List markets = new ArrayList();
        List lines = null;
        long lastId = -1;
        String lastName = null;

        try {
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    if (lastId != c.getInt(c.getColumnIndex("obj_id"))) {
                        // Adds the group that has just ended before starting the next one. On the
                        // very first row lastId is still -1, so nothing is added. A group is added
                        // here even when it collected no coordinates.
                        if (lastId != -1 && lines != null) {
                            closeRing(lines);

                            MarketList ml = new MarketList(lastId, lastName, lines);
                            ml.setFinished();

                            markets.add(ml);
                        }

                        // the first row of an object only starts its line, its coordinates are not added
                        lastId = c.getLong(c.getColumnIndex("obj_id"));
                        lastName = c.getString(c.getColumnIndex("name"));
                        lines = new ArrayList();
                    } else {
                        lines.add(new LatLng(
                                c.getDouble(c.getColumnIndex("latitude")),
                                c.getDouble(c.getColumnIndex("longitude"))));
                    }
                }
                c.close();
            }
        } catch (Exception ex) {
        }

        // Adds the last group, which the loop never reaches. Unlike the step inside the loop, it
        // is skipped when the group holds no coordinates. After an exception during reading, a
        // partly filled group still gets through here.
        if (lines != null && lines.size() > 0) {
            closeRing(lines);

            MarketList ml = new MarketList(lastId, lastName, lines);
            ml.setFinished();

            markets.add(ml);
        }

        return markets;
    }

    /**
     * Passes null as the second argument of the inherited queryBox and hands the rows to
     * parseLines unchanged.
     */
    public static List findNearby(SQLiteDatabase db, double latitudeStart, double longitudeStart, double latitudeEnd, double longitudeEnd) {
        Cursor c = queryBox(db, "markets_lines", null, latitudeStart, longitudeStart, latitudeEnd, longitudeEnd);
        return parseLines(c);
    }

    public static List findByNames(SQLiteDatabase db, List names) {
        // A null or empty list returns a new empty list without touching the database.
        if(names!=null && names.size() > 0) {
            StringBuilder qbox = new StringBuilder();
            String[] args = new String[names.size()];

            qbox.append("SELECT * FROM markets_lines WHERE name IN (");

            // Adds one ? per name so that each name is a bound argument. For names ["A", "B"] the
            // SQL becomes SELECT * FROM markets_lines WHERE name IN (?,?) ORDER BY obj_id with
            // args {"A", "B"}.
            for(int i = 0; i < names.size(); i++) {
                qbox.append("?");
                // String.valueOf turns a null element into the text "null", which is then bound as
                // a name.
                args[i] = String.valueOf((String) names.get(i));

                if(i<names.size()-1) {
                    qbox.append(",");
                }
            }

            // Ordering by obj_id keeps each object's rows together, which parseLines needs in
            // order to group them.
            qbox.append(") ORDER BY obj_id");

            Cursor c = db.rawQuery(qbox.toString(), args);
            return parseLines(c);
        }

        return new ArrayList();
    }
}

/*
 * Runs one parameterised query per call and copies every matching row into a new list, each item
 * getting the same place. Columns are looked up by name, so their order in the table does not
 * matter. The caller owns the open database.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import at.zenvebex.wienmobil.model.CodedPlace;
import at.zenvebex.wienmobil.model.Place;

/**
 * Items linked to a parent place, from the "hospital_ambulance" table: the ambulances of a
 * hospital, read into CodedPlace with the phone number ("telefon") as the code.
 */
public class LinkedItemsQuery {

    public static List findLinkedItems(SQLiteDatabase db, Place place, long parentId) {
        List items = new ArrayList();
        // The id is bound as its decimal string, e.g. parentId 42 binds "42". No matching row
        // gives an empty list, not null.
        Cursor c = db.rawQuery("SELECT * FROM hospital_ambulance WHERE parent_id = ?", new String[]{String.valueOf(parentId)});

        while (c.moveToNext()) {
            items.add(new CodedPlace(
                    place,
                    c.getLong(c.getColumnIndex("id")),
                    c.getString(c.getColumnIndex("title_en")),
                    c.getString(c.getColumnIndex("title_de")),
                    c.getString(c.getColumnIndex("address")),
                    c.getInt(c.getColumnIndex("district")),
                    c.getInt(c.getColumnIndex("rank")),
                    c.getString(c.getColumnIndex("label")),
                    c.getString(c.getColumnIndex("telefon")),
                    c.getDouble(c.getColumnIndex("latitude")),
                    c.getDouble(c.getColumnIndex("longitude"))));
        }
        // Every row has already been copied into plain objects, so the cursor can be closed before
        // the list is returned.
        c.close();

        return items;
    }
}

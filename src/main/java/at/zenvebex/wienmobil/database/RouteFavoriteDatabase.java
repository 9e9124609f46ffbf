/*
 * Stores saved routes in the SQLite table route_favorite. Each row holds a start and an end point,
 * and each point is either a stop (positive id) or an address, always with coordinates.
 * findRouteFavorite finds a matching row and writes its row id onto the SavedLocation through
 * setItemId. removeRouteFavorite deletes by that id, so find must run before remove. Errors are
 * swallowed everywhere except saveRouteFavorite.
 */
package at.zenvebex.wienmobil.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import at.zenvebex.wienmobil.model.SavedLocation;

import java.util.ArrayList;
import java.util.List;

public class RouteFavoriteDatabase extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "wienmobil_route_favorite.db";
	private static final int DATABASE_VERSION = 1;
	
	public RouteFavoriteDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * For each endpoint, a stop id above 0 picks the stop setters and anything else picks the
	 * address setters. For example, from_stop_id 0 loads from_address as the start.
	 */
	private ArrayList readRouteFavorites(Cursor c) {
		
		ArrayList items = new ArrayList();
		
		try {
			
			while (c.moveToNext()) {
				
				SavedLocation place = new SavedLocation(c.getLong(c.getColumnIndex("id")));
						
				if(c.getLong(c.getColumnIndex("from_stop_id")) > 0) {
					
					place.setPlace(c.getLong(c.getColumnIndex("from_stop_id")), c.getString(c.getColumnIndex("from_stop_name")),
							c.getDouble(c.getColumnIndex("from_lat")), c.getDouble(c.getColumnIndex("from_lng")));
					
				}else {
					
					place.setAddressPlace(c.getString(c.getColumnIndex("from_address")),
							c.getDouble(c.getColumnIndex("from_lat")), c.getDouble(c.getColumnIndex("from_lng")));
				}

				if(c.getLong(c.getColumnIndex("to_stop_id")) > 0) {
					
					place.setStop(c.getLong(c.getColumnIndex("to_stop_id")), c.getString(c.getColumnIndex("to_stop_name")),
							c.getDouble(c.getColumnIndex("to_lat")), c.getDouble(c.getColumnIndex("to_lng")));
					
				}else {
					
					place.setAddressStop(c.getString(c.getColumnIndex("to_address")),
							c.getDouble(c.getColumnIndex("to_lat")), c.getDouble(c.getColumnIndex("to_lng")));
				}
				
				items.add(place);				
			}
			
		}
		catch (Exception e) {
		}

		return items;
	}
	
	public List getRouteFavorites() {

		ArrayList items = new ArrayList();
		
		try {

			SQLiteDatabase favoriteDb = getReadableDatabase();

			// Returns at most 100 rows, in no specified order since there is no ORDER BY.
			Cursor c = favoriteDb.rawQuery("SELECT * FROM route_favorite LIMIT 100", null);
			
			items = readRouteFavorites(c);
			c.close();

		}catch(Exception ex){			
		}

		return items;
	}
		
	public void removeRouteFavoriteById(long id) {

		try {
			
			SQLiteDatabase favoriteDb = getWritableDatabase();

			favoriteDb.delete("route_favorite", "id=?", new String[] { String.valueOf(id)});
			
		}catch(Exception ex){			
		}

	}
	
	/**
	 * Writes both stop and address columns for each endpoint whatever their kind, does no
	 * duplicate check, and lets insertOrThrow failures reach the caller.
	 */
	public void saveRouteFavorite(SavedLocation location) {

		SQLiteDatabase favoriteDb = getWritableDatabase();
		
		ContentValues values = new ContentValues();
				
		values.put("from_stop_id", location.getPlaceId());
		values.put("from_stop_name", location.getName());
		values.put("from_address", location.getAddress());
		values.put("from_lat", location.getLatitude());
		values.put("from_lng", location.getLongitude());
		
		values.put("to_stop_id", location.getStopId());
		values.put("to_stop_name", location.getStopName());
		values.put("to_address", location.getStopAddress());
		values.put("to_lat", location.getStopLatitude());
		values.put("to_lng", location.getStopLongitude());
		
		favoriteDb.insertOrThrow("route_favorite", null, values);
	}
	
	/**
	 * An endpoint with a positive stop id matches by id; otherwise it matches by address or exact
	 * coordinates. For example, start stop 42 and end address "Ring 1" give: from_stop_id=42 AND (
	 * to_address LIKE 'Ring 1' OR ( to_lat=… AND to_lng=… ) ) LIMIT 1. sqlEscapeString quotes the
	 * address, and a null address becomes the text "null".
	 */
	public boolean findRouteFavorite(SavedLocation location) {
		
		boolean found=false;
		
		try{
			SQLiteDatabase favoriteDb = getReadableDatabase();

			String query="SELECT * FROM route_favorite WHERE ";					
			
			if(location.getPlaceId()>0)
				query+=" from_stop_id=" + String.valueOf(location.getPlaceId()) + " AND ";
			else
				query+=" ( from_address LIKE " + DatabaseUtils.sqlEscapeString(String.valueOf(location.getAddress())) + " OR ( from_lat=" + String.valueOf(location.getLatitude()) + " AND from_lng=" + String.valueOf(location.getLongitude()) + "  )  ) AND ";
					
			if(location.getStopId()>0)
				query+=" to_stop_id=" + String.valueOf(location.getStopId()) + " LIMIT 1";
			else
				query+=" ( to_address LIKE " + DatabaseUtils.sqlEscapeString(String.valueOf(location.getStopAddress())) + " OR ( to_lat=" + String.valueOf(location.getStopLatitude()) + " AND to_lng=" + String.valueOf(location.getStopLongitude()) + " )  ) LIMIT 1";
			
			Cursor c = favoriteDb.rawQuery(query, null);
			
			try {
			// Writes the found row id onto location, or 0 when nothing matches, so
			// removeRouteFavorite acts on the latest lookup.
			if(c.getCount() > 0) {
				c.moveToFirst();
				location.setItemId(c.getLong(c.getColumnIndex("id")));
				found=true;
			} else {
				location.setItemId(0);
			}
			} finally {
				c.close();
			}
			
		}catch(Exception ex){			
		}
		
		return found;
	}
		
		
	/**
	 * Deletes by the item id set by findRouteFavorite; an id of 0 matches no row because
	 * autoincrement ids start at 1.
	 */
	public void removeRouteFavorite(SavedLocation location) {
		
		try{
			SQLiteDatabase favoriteDb = getWritableDatabase();
	
			favoriteDb.delete("route_favorite", "id=?", new String[] { String.valueOf(location.getItemId()) });
		
		}catch(Exception ex){			
		}
		
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL("CREATE TABLE route_favorite (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "from_stop_id NUMERIC," + "from_stop_name TEXT," + "from_address TEXT," + "from_lat REAL,"
				+ "from_lng REAL," + "to_stop_id NUMERIC," + "to_stop_name TEXT," + "to_address TEXT,"
				+ "to_lat REAL," + "to_lng REAL);");

	}

	/**
	 * Only version 1 exists, so there is nothing to migrate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

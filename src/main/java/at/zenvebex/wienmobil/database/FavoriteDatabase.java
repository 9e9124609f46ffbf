/*
 * Stores place favorites in a single SQLite table called favorite, keyed by the category name in
 * cat_id and the place id in obj_id. Queries pick rows, and readFavorites turns each row into a
 * StopPlace attached to a parent Place taken from a category list, usually read fresh from
 * CategoryDatabase. Rows with no matching parent are dropped. Most methods swallow errors and
 * return an empty list or false. saveFavorites instead runs in a transaction and lets exceptions
 * through. onUpgrade removes favorites of categories that are gone.
 */
package at.zenvebex.wienmobil.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.model.PlaceInfo;
import at.zenvebex.wienmobil.model.StopPlace;
import at.zenvebex.wienmobil.model.Vehicle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class FavoriteDatabase extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "wienmobil_favorite.db";
	/**
	 * Raising this makes onUpgrade run with the old version; each upgrade step deletes rows.
	 */
	private static final int DATABASE_VERSION = 4;

	/**
	 * Used to open a CategoryDatabase so stored rows can be given their parent category.
	 */
	private Context context;
	
	public FavoriteDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Maps each row's cat_id to a parent: CAR2GO rows always get the local car2go place, and other
	 * rows get the matching Place from categories. For example, a STOPS row is kept only if
	 * categories holds a STOPS place. A cat_id that is no CategoryType name makes valueOf throw,
	 * which ends the loop and returns the items read so far.
	 */
	private ArrayList readFavorites(Cursor c, List categories) {
		
		ArrayList items = new ArrayList();
		
		// These parent places are created anew on each call, so they are not shared with the
		// category list.
		Place eventsPlace = new Place(CategoryType.EVENTS);
		Place car2goPlace = new Place(CategoryType.CAR2GO);
		
		try {
			
			while (c.moveToNext()) {
				Place parent = null;
				CategoryType type = CategoryType.valueOf(c.getString(c.getColumnIndex("cat_id")));
				
				if (type == CategoryType.EVENTS) {
					
					parent = eventsPlace;
					
				}
				
				if (type == CategoryType.CAR2GO) {
					
					parent = car2goPlace;
					
				} else {
				
					// a matching category from the list takes precedence over the default events place
					Iterator i = categories.iterator();
					while (i.hasNext()) {
						Place place = (Place) i.next();
						if (type == place.getType()) {
							parent = place;
							break;
						}
					}
				}
				
				if (parent != null) {
				
					// subcat_id and image are null for rows that never stored them, such as
					// non-stop and non-event favorites.
					StopPlace stop = new StopPlace(parent,
							c.getLong(c.getColumnIndex("obj_id")), 
							c.getString(c.getColumnIndex("title_en")),
							c.getString(c.getColumnIndex("title_de")),
							c.getString(c.getColumnIndex("description")),
							c.getString(c.getColumnIndex("subcat_id")),
							c.getString(c.getColumnIndex("image")),
							c.getDouble(c.getColumnIndex("latitude")),
							c.getDouble(c.getColumnIndex("longitude")));
		
					items.add(stop);
				
				}
			
			}
			
		}
		catch (Exception e) {
		}

		return items;
	}
	
	public List getFavorites() {

		ArrayList items = new ArrayList();
		
		try {

			SQLiteDatabase favoriteDb = getReadableDatabase();

			Cursor c = favoriteDb.rawQuery("SELECT * FROM favorite", null);
			
			// The category helper is closed right after reading, before the cursor is turned into
			// places.
			CategoryDatabase categoryDatabase = new CategoryDatabase(context);
			
			List categories = categoryDatabase.getAllCategories();
			
			categoryDatabase.close();
			
			items = readFavorites(c, categories);
			c.close();

		}
		catch (Exception e) {
		}

		return items;
	}

	public List getFavoritesByCategory(Place category) {

		ArrayList items = new ArrayList();
		
		try {

			SQLiteDatabase favoriteDb = getReadableDatabase();

			Cursor c;
			// A CARSHARING category also pulls in CAR2GO rows, which readFavorites attaches to its
			// own car2go parent.
			if (category.getType()==CategoryType.CARSHARING) {
				c = favoriteDb.rawQuery("SELECT * FROM favorite WHERE cat_id LIKE ? OR cat_id LIKE ?", new String[]{category.getType().name(), CategoryType.CAR2GO.name()});
			}else {
				c = favoriteDb.rawQuery("SELECT * FROM favorite WHERE cat_id LIKE ?", new String[] { category.getType().name() });
			}
			
			items = readFavorites(c, Arrays.asList((Place) category)); //only read favorites for one category
			c.close();

		}
		catch (Exception e) {
		}

		return items;
	}

	public List searchFavorites(String text) {

		ArrayList items = new ArrayList();
		
		try {

			SQLiteDatabase favoriteDb = getReadableDatabase();

			Cursor c;
			// Null or blank text lists everything. Otherwise it does a substring match on the
			// title column for AppSettings.language: "Karl" becomes "%Karl%" and matches
			// "Karlsplatz", and for ASCII letters SQLite LIKE ignores case.
			if (text != null && !text.trim().equals("")) {				
				c = favoriteDb.rawQuery("SELECT * FROM favorite WHERE "
						+ (AppSettings.language.equals("en") ? "title_en" : "title_de") + " LIKE ?",
						new String[] { "%" + text + "%" });
			}else {
				c = favoriteDb.rawQuery("SELECT * FROM favorite", null);
			}
			
			CategoryDatabase categoryDatabase = new CategoryDatabase(context);
			
			List categories = categoryDatabase.getAllCategories();
			
			categoryDatabase.close();
			
			items = readFavorites(c, categories);
			c.close();

		}
		catch (Exception e) {
		}

		return items;
	}
	
	public void removeFavoriteById(CategoryType cat, long id) {

		try {
			
			SQLiteDatabase favoriteDb = getWritableDatabase();

			favoriteDb.delete("favorite", "cat_id LIKE ? AND obj_id= ?", new String[] { cat.name(), String.valueOf(id)});
			
		}
		catch (Exception e) {
		}

	}
	
	/**
	 * Inserts every item in one transaction. If insertOrThrow fails, setTransactionSuccessful is
	 * skipped and endTransaction rolls back all inserts, and the exception reaches the caller.
	 * Unlike addFavorite, it does not check for existing rows.
	 */
	public void saveFavorites(List favorites) {

		SQLiteDatabase favoriteDb = getWritableDatabase();
		
		ContentValues values = new ContentValues();
				
		try{
			favoriteDb.beginTransaction();

			Iterator i = favorites.iterator();
			while (i.hasNext()) {
				PlaceInfo favorite = (PlaceInfo) i.next();
				
				// One ContentValues is reused, so it must be cleared to stop fields from the
				// previous favorite leaking into this row.
				values.clear();
				
				values.put("cat_id", favorite.getType().name());
								
				// STOPS favorites are cast to Vehicle, so a STOPS item must be a Vehicle; its
				// type2 name goes into subcat_id and its direction into description.
				if(favorite.getType() == CategoryType.STOPS){
					values.put("subcat_id", ((Vehicle)favorite).getType2().name());
					values.put("description", ((Vehicle)favorite).getDirection());
				}else {
					values.put("description", favorite.getSearchText());
				}
				
				if (favorite.getType() == CategoryType.EVENTS) {
					values.put("image", favorite.getImageUrl());
				}
				
				values.put("obj_id", favorite.getId());
				values.put("title_en", favorite.getEnglishName());
				values.put("title_de", favorite.getGermanName());
				values.put("latitude", favorite.getLatitude());
				values.put("longitude", favorite.getLongitude());
				
				favoriteDb.insertOrThrow("favorite", "cat_id", values);
			}

			favoriteDb.setTransactionSuccessful();
		}finally{
			if (favoriteDb != null && favoriteDb.inTransaction())
				favoriteDb.endTransaction();
		}
	}
	
	/**
	 * Matches on category name plus place id; any error yields false.
	 */
	public boolean isFavorite(PlaceInfo place) {
		
		boolean isFav=false;
		
		try {
			SQLiteDatabase favoriteDb = getReadableDatabase();
			
			Cursor c = favoriteDb.rawQuery("SELECT * FROM favorite WHERE cat_id LIKE ? AND obj_id = ?", new String[] { place.getType().name(), String.valueOf(place.getId())});
			
			if(c.getCount()>0)
				isFav=true;
			c.close();
			
		}catch (Exception ex) {		
			
		}
		
		return isFav;
	}
	
	/**
	 * Builds a quoted IN list from the category names. For example [STOPS, CARSHARING] gives
	 * 'STOPS','CARSHARING','CAR2GO'. An empty list returns an empty result without opening the
	 * database.
	 */
	public List getFavoritesFor(List categories){
		
		ArrayList items = new ArrayList();
		
		try {

			if(categories.size()>0){			
				
				SQLiteDatabase favoriteDb = getReadableDatabase();
				
				StringBuilder sb=new StringBuilder();
			
				Iterator i = categories.iterator();
				while (i.hasNext()) {
					
					Place place=(Place)i.next();
					sb.append("'"+ place.getType().name() +"'");
			
					if(place.getType()==CategoryType.CARSHARING) {
						sb.append(",");
						sb.append("'"+ CategoryType.CAR2GO.name() +"'");
					}
					
					// A comma is added unless this element equals the list's last element.
					if (!place.equals(categories.get(categories.size()-1)))
						sb.append(",");
				}
				
				Cursor c = favoriteDb.rawQuery("SELECT * FROM favorite WHERE cat_id IN (" + sb.toString() + ")", null);
				
				items = readFavorites(c, categories);
				c.close();
			}
			
		}catch (Exception ex) {		
			
		}
		
		return items;		
	}
	
	public void addFavorite(PlaceInfo favorite) {

		try {

			// The existence check keeps a second row for the same category and id from being
			// inserted here.
			if (!isFavorite(favorite)) {

				SQLiteDatabase favoriteDb = getWritableDatabase();

				ContentValues values = new ContentValues();

				values.put("cat_id", favorite.getType().name());

				if (favorite.getType() == CategoryType.STOPS) {
					values.put("subcat_id", ((Vehicle) favorite).getType2().name());
					values.put("description", ((Vehicle) favorite).getDirection());
				} else {
					values.put("description", favorite.getSearchText());
				}

				if (favorite.getType() == CategoryType.EVENTS) {
					values.put("image", favorite.getImageUrl());
				}

				values.put("obj_id", favorite.getId());
				values.put("title_en", favorite.getEnglishName());
				values.put("title_de", favorite.getGermanName());
				values.put("latitude", favorite.getLatitude());
				values.put("longitude", favorite.getLongitude());

				favoriteDb.insertOrThrow("favorite", "cat_id", values);
			}
		}
		catch (Exception ex) {
		}

	}
	
	public void removeFavorite(PlaceInfo favorite) {

		try {
			
			SQLiteDatabase favoriteDb = getWritableDatabase();

			favoriteDb.delete("favorite", "cat_id LIKE ? AND obj_id= ?", new String[] { favorite.getType().name(), String.valueOf(favorite.getId())});
			
		}
		catch (Exception ex) {
		}

	}

	/**
	 * The autoincrement id is separate from obj_id; lookups and deletes use cat_id plus obj_id.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL("CREATE TABLE favorite (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "cat_id TEXT," + "subcat_id TEXT," + "obj_id INTEGER," + "title_en TEXT,"
				+ "title_de TEXT," + "description TEXT," + "image TEXT," + "latitude REAL,"
				+ "longitude REAL);");

	}

	/**
	 * The steps add up: a database at version 1 runs all three deletes, while one at version 3
	 * runs only the last.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		if (oldVersion <= 1){			
			db.delete("favorite", "cat_id LIKE ? OR cat_id LIKE ? OR cat_id LIKE ? OR cat_id LIKE ?", new String[] { 
					CategoryType.SUPPERMARKET.name(),
					CategoryType.CAFE.name(),
					CategoryType.FASTFOOD.name(),
					CategoryType.HOTDOG.name()});
		}
		
		if (oldVersion <= 2){			
			db.delete("favorite", "cat_id IN (" + 
					"'PARKING'," +
					"'PARKING_TICKET'," +
					"'LOCAL_RESIDENTS_PARKING',"+
					"'PARKING_SCOPES',"+
					"'SHORT_PARKING_ZONE',"+
					"'SHORT_PARKING_STRIP',"+
					"'MOTORCYCLE_PARKING'" +
					")", null);
		}
		
		if (oldVersion <= 3){			
			db.delete("favorite", "cat_id IN ('RESTAURANT')", null);
		}
	}
}

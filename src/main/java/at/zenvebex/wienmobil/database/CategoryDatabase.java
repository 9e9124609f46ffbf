/*
 * Stores place categories in a local SQLite table and hands them out as Place objects. On first
 * open the table is created and filled from a bundled JSON resource. When the schema version
 * changes, the ids of favorite rows are saved, the table is dropped and rebuilt from the JSON, and
 * those favorites are set again. Read methods build a query and pass its cursor to readCategories,
 * which converts and closes it. Most public methods swallow exceptions and return an empty list,
 * null, 0 or -1 instead of throwing.
 */
package at.zenvebex.wienmobil.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import at.zenvebex.wienmobil.R;
import at.zenvebex.wienmobil.model.Place;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryDatabase extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "wienmobil_category.db";

	/**
	 * Raising this number makes the helper call onUpgrade on the next open, which reseeds every
	 * row from the JSON but keeps favorites.
	 */
	private static final int DATABASE_VERSION = 15;
	
	private static final String TABLE = "categories";
	
	private static final String COLUMN_ID = "id";

	private static final String COLUMN_PARENT = "parent_id";
	/**
	 * These column names are also read as JSON keys in seedCategories, so renaming them changes
	 * which JSON fields are imported.
	 */
	private static final String COLUMN_CHILD = "hasChild";
	private static final String COLUMN_HAS_DATA = "has_data";
	private static final String COLUMN_DATAVERSION = "dataVersion";
	private static final String COLUMN_CAPTION_EN = "caption_en";
	private static final String COLUMN_CAPTION_DE = "caption_de";
	private static final String COLUMN_LINK = "link";
	private static final String COLUMN_TITLE = "mapping_title";
	private static final String COLUMN_ADDRESS = "mapping_address";
	private static final String COLUMN_COLOR = "color";
	private static final String COLUMN_FAVORITE = "favorite";
	private static final String COLUMN_HAS_LINES = "hasLines";

	/**
	 * Kept so seedCategories can load the raw resource when onCreate runs, which happens lazily on
	 * the first getReadableDatabase or getWritableDatabase call.
	 */
	private Context context;
	
	/**
	 * Converts each cursor row into a Place and always closes the cursor. An exception, for
	 * example an id that CategoryType.valueOf rejects, stops the loop and returns the rows read so
	 * far.
	 */
	private ArrayList readCategories(Cursor c) {
		ArrayList list = new ArrayList();
		
		try {
			while (c.moveToNext()) {
				String id = c.getString(c.getColumnIndex(COLUMN_ID));
				String parent = c.getString(c.getColumnIndex(COLUMN_PARENT));
				// Integer flags are stored as 1 or 0; only 1 counts as true.
				boolean hasChild = (c.getInt(c.getColumnIndex(COLUMN_CHILD)) == 1) ? true : false;
				int dataVersion = c.getInt(c.getColumnIndex(COLUMN_DATAVERSION));
				String caption_en = c.getString(c.getColumnIndex(COLUMN_CAPTION_EN));
				String caption_de = c.getString(c.getColumnIndex(COLUMN_CAPTION_DE));
				String link = c.getString(c.getColumnIndex(COLUMN_LINK));
				String title = c.getString(c.getColumnIndex(COLUMN_TITLE));
				String address = c.getString(c.getColumnIndex(COLUMN_ADDRESS));
				String color = c.getString(c.getColumnIndex(COLUMN_COLOR));
				boolean isFavorite = (c.getInt(c.getColumnIndex(COLUMN_FAVORITE)) == 1) ? true : false;
				
				Place category = new Place(CategoryType.valueOf(id), parent, hasChild, dataVersion, caption_en, caption_de, link, title, address, color, isFavorite);
				// The hasLines column is passed into the selected flag rather than the
				// constructor.
				category.setSelected((c.getInt(c.getColumnIndex(COLUMN_HAS_LINES)) == 1) ? true : false);

				// Bicycling facilities are left out on devices below API level 11; every other
				// type is always kept.
				if (Build.VERSION.SDK_INT >= 11 || category.getType() != CategoryType.BICYCLING_FACILITIES) {
					list.add(category);
				}
			}
		} catch (Exception e) {
		} finally {
			c.close();
		}
		return list;
	}
	
	/**
	 * Inserts one row per JSON entry unless its "disabled" flag is true, inside one transaction. A
	 * malformed entry raises JSONException and is skipped. A failed insert, such as a duplicate
	 * name hitting the primary key, escapes the loop, so the transaction is rolled back and the
	 * exception leaves onCreate.
	 */
	private void seedCategories(SQLiteDatabase db) {
		JSONArray data = CategoryIcons.loadJsonArray(context, R.raw.categories);
		if (data != null) {
			
			ContentValues values = new ContentValues();
			int count = 0;
			
			try {
				db.beginTransaction();
				for (int i = 0; i < data.length(); i++) {
					try {
						// The same ContentValues object is reused, so it is cleared first;
						// otherwise optional fields such as link or parent would carry over from
						// the previous entry.
						values.clear();
						JSONObject json = data.getJSONObject(i);
						if (!json.has("disabled") || !json.getBoolean("disabled")) {
							values.put(COLUMN_ID, json.getString("name"));
							values.put(COLUMN_CAPTION_EN, json.getString("caption_en"));
							values.put(COLUMN_CAPTION_DE, json.getString("caption_de"));
							if (json.has("jsonlink")) values.put(COLUMN_LINK, json.getString("jsonlink"));
							if (json.has("parent")) values.put(COLUMN_PARENT, json.getString("parent"));
							if (json.has(COLUMN_CHILD)) values.put(COLUMN_CHILD, json.getBoolean(COLUMN_CHILD));
							else values.put(COLUMN_CHILD, false);
							if (json.has(COLUMN_DATAVERSION)) values.put(COLUMN_DATAVERSION, json.getInt(COLUMN_DATAVERSION));
							if (json.has(COLUMN_HAS_LINES)) values.put(COLUMN_HAS_LINES, json.getBoolean(COLUMN_HAS_LINES));
							if (json.has("mapping"))  {
								values.put(COLUMN_TITLE, json.getJSONObject("mapping").getString("title"));
								values.put(COLUMN_ADDRESS, json.getJSONObject("mapping").getString("address"));
							}

							// Seeded rows start as non-favorites with has_data 0; color stays NULL
							// until setCategoryColor is called.
							values.put(COLUMN_FAVORITE, 0);
							values.put(COLUMN_HAS_DATA, 0);

							db.insertOrThrow(TABLE, COLUMN_ID, values);
							count++;							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				db.setTransactionSuccessful();
			} finally {
				// endTransaction commits only if setTransactionSuccessful was reached; otherwise
				// every insert from this seed is rolled back.
				if (db != null && db.inTransaction()) db.endTransaction();
			}
		}
	}
	
    public CategoryDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String create_sql =
				"CREATE TABLE " + TABLE + " (" +
						COLUMN_ID + " TEXT PRIMARY KEY NOT NULL," +
						COLUMN_COLOR + " TEXT," +
						COLUMN_CAPTION_EN + " TEXT," +
						COLUMN_CAPTION_DE + " TEXT," +
						COLUMN_PARENT + " TEXT," +
						COLUMN_CHILD + " INTEGER," +
						COLUMN_HAS_LINES + " INTEGER," +
						COLUMN_DATAVERSION + " INTEGER," +
						COLUMN_LINK + " TEXT," +
						COLUMN_TITLE + " TEXT," +
						COLUMN_ADDRESS + " TEXT," +
						COLUMN_FAVORITE + " INTEGER," +
						COLUMN_HAS_DATA + " INTEGER);";
		
		db.execSQL(create_sql);
		seedCategories(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Collects quoted ids for a later IN clause, for example 'A', 'B'.
		StringBuilder favorites = new StringBuilder();
		
		// try to save old favorites
		try {
			// load favorites
			String sep = "";
			// Reads the table as it was before the upgrade; any failure here is ignored and only
			// costs the saved favorites.
			Cursor c = db.rawQuery("SELECT * FROM " + TABLE, null);
			while (c.moveToNext()) {
				if (c.getInt(c.getColumnIndex(COLUMN_FAVORITE)) == 1) {
					favorites.append(sep + "'" + c.getString(c.getColumnIndex(COLUMN_ID)) + "'");
					sep = ", ";
				}
			}
			c.close();
			
		} catch (Exception e) {
		}

		// recreate table
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		// Rebuilds the table with the current schema and reseeds it from the JSON.
		onCreate(db);
		
		// restore favorites
		if (favorites.length() > 0) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_FAVORITE, 1);
			// Saved ids that no longer exist in the reseeded table simply match no row.
			db.update(TABLE, values, COLUMN_ID + " IN (" + favorites.toString() + ")", null);
		}
	}

	// set color for a category
	public int setCategoryColor(CategoryType type, String color) {
		int c = -1;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(COLUMN_COLOR, color);
			// Returns the number of rows changed: 0 if the type has no row, -1 if an exception
			// occurred.
			c = db.update(TABLE, values, COLUMN_ID + " = ? ", new String[] {type.name()});
		} catch (Exception e) {
		}
		return c;
	}
	
	// set a single category favorite, including its children
	public int setFavorite(CategoryType type, boolean state) {
		int c = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(COLUMN_FAVORITE, (state == true) ? 1 : 0);
			// Reaches the category and its direct children only; grandchildren keep their flag.
			// Returns 0 on failure.
			c = db.update(TABLE, values, COLUMN_ID + " = ? OR " + COLUMN_PARENT +" =?", new String[] {type.name(), type.name()});
		} catch (Exception e) {
		}
		return c;
	}
	
	// set multiple category favorites
	public int setFavorites(List<Place> categories) {
		int c = -1;
		try {
			// An empty list makes no query and returns -1.
			if (categories.size() > 0) {
				SQLiteDatabase db = this.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put (COLUMN_FAVORITE, 1);
				String list = "";
				for (Place category : categories) {
					list += "'" + category.getType().name() + "'";
					// The comma is skipped after the element equal to the last one, so categories
					// A and B give 'A','B'.
					if (!category.equals(categories.get(categories.size() - 1))) list += ",";
				}
				// Marks the listed categories and their direct children as favorites; nothing is
				// cleared, so call clearFavorites first to replace the set.
				c = db.update (TABLE, values, COLUMN_ID + " IN (" + list + ") OR " + COLUMN_PARENT + " IN (" + list + ")", null);
			} else {
				c = -1;
			}
		} catch (Exception e) {
		}
		
		return c;
	}
	
	// reset favorites in category table
	public int clearFavorites() {
		int c = -1;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(COLUMN_FAVORITE, 0);
			
			// A null where clause updates every row, so the return value is the total row count.
			c = db.update(TABLE, values, null, null);
		} catch (Exception e) {
		}
		return c;
	}
	
	// read and return all saved favorites
	public List getFavorites() {
		List categoryList;
		
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// Sorts by the English caption when the language is "en", and by the German caption
			// for any other value.
			Cursor c = db.rawQuery("SELECT * FROM " + TABLE + " WHERE " + COLUMN_FAVORITE + "=1" + " ORDER BY " + (AppSettings.language.equals("en") ? COLUMN_CAPTION_EN : COLUMN_CAPTION_DE), null);
			categoryList = readCategories(c);
		} catch (Exception e) {
			categoryList = new ArrayList<Place>();
		}
		return categoryList;
	}
	
	// test database
	public void checkDatabase() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			if (db != null) {
				// Opening the writable database runs onCreate or onUpgrade if needed; the one-row
				// query checks that the table can be read and is closed at once.
				db.rawQuery("SELECT * FROM " + TABLE + " LIMIT 1", null).close();		
			}
		} catch (Exception e) {
		}
	}	
	
	// get all categories
	public List getAllCategories() {
		List categoryList;
		
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.rawQuery("SELECT * FROM " + TABLE + " ORDER BY " + (AppSettings.language.equals("en") ? COLUMN_CAPTION_EN : COLUMN_CAPTION_DE), null);
			categoryList = readCategories(c);
		} catch (Exception e) {
			categoryList = new ArrayList<Place>();
		}

		return categoryList;
		
	}
	
	// get all categories with a specific parent
	public List getCategoriesByParent(CategoryType parent) {
		List categoryList;

		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// Compares parent_id to the enum name with LIKE and a bare name, without adding any
			// wildcards.
			Cursor c = db.rawQuery("SELECT * FROM " + TABLE + " WHERE " + COLUMN_PARENT + " LIKE ?", new String [] {parent.name()});
			categoryList = readCategories(c);
		} catch (Exception e) {
			categoryList = new ArrayList<Place>();
		}
		
		return categoryList;
	}
	
	public List getFavoriteChildren(CategoryType parent) {
        List categoryList;

        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // Same as getCategoriesByParent but limited to rows whose favorite flag is 1.
            Cursor c = db.rawQuery("SELECT * FROM " + TABLE + " WHERE favorite=1 AND " + COLUMN_PARENT + " LIKE ?", new String [] {parent.name()});
            categoryList = readCategories(c);
        } catch (Exception e) {
            categoryList = new ArrayList<Place>();
        }

        return categoryList;
	}
	// get a single category
	public Place getCategory(CategoryType type) {
		Place category = null;
		
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c;
			if (type == CategoryType.CAR2GO) {
				// CAR2GO is served from the CARSHARING entry
				c = db.rawQuery("SELECT * FROM " + TABLE + " WHERE " + COLUMN_ID + "='" + CategoryType.CARSHARING.name() + "'", null);
				// CAR2GO has no row of its own; the CARSHARING row is read and relabelled. If that
				// row is missing, get(0) throws and the method returns null.
				category = (Place) readCategories(c).get(0);
				category.setType(CategoryType.CAR2GO);
			} else {
				c = db.rawQuery("SELECT * FROM " + TABLE + " WHERE " + COLUMN_ID + "='" + type.name() + "'", null);
				// The count check returns null for an absent type instead of relying on get(0) to
				// throw.
				if (c.getCount() > 0) category = (Place) readCategories(c).get(0);
			}
		} catch (Exception e) {
			category = null;
		}
		return category;
	}

}

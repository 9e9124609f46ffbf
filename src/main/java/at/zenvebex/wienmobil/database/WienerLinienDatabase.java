/*
 * Answers read-only lookups against a bundled SQLite database of stops (wienerlinien_haltestelen),
 * platforms (wienerlinien_steige) and line geometry points (geometryPointdata). Each public finder
 * opens the readable database, runs a query and turns the rows into Vehicle, Departure or
 * ServiceLine objects; the stop and platform readers tag each object with the caller's Place. The
 * two row readers take over and close the cursors they are given. Every lookup catches its own
 * errors and returns whatever was built so far: an empty list, null, or true for isUpToDate.
 */
package at.zenvebex.wienmobil.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.zenvebex.wienmobil.database2.StationLiftQuery;
import at.zenvebex.wienmobil.model.Departure;
import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.model.ServiceLine;
import at.zenvebex.wienmobil.model.Vehicle;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class WienerLinienDatabase extends ZippedDatabaseHelper {
	
	public static final String DATABASE_NAME = "wienmobile_wienerlinien_data.db";
    /**
     * Handed to the helper together with the file name; onUpgrade below recopies the asset
     * database when it runs.
     */
    public static final int DATABASE_VERSION = 19;
    
    public WienerLinienDatabase(Context context) {
        super(context, DATABASE_NAME, DATABASE_VERSION);
    }
    
    

	/**
	 * Creates no tables; the queries below read tables already present in the database file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}
	
	
	@Override
    public void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion) {
    	copyDatabaseFromAssets (DATABASE_NAME);
    	super.onUpgrade(db, oldVersion, newVersion);
    }


	/**
	 * Maps each row to a Vehicle by column name and closes the cursor in finally, so callers hand
	 * the cursor over and must not reuse it. A null or empty cursor gives an empty list; an
	 * exception mid-read ends the loop and returns the stops read so far.
	 */
	private ArrayList readStops(Cursor stopsData, Place place) {
		ArrayList stops = new ArrayList();
		try {
			
			if (stopsData!=null) {
				if (stopsData.getCount()>0) {
					while (stopsData.moveToNext()) {
						stops.add(new Vehicle(place, stopsData.getLong(stopsData.getColumnIndex("HALTESTELLEN_ID")), stopsData.getLong(stopsData.getColumnIndex("DIVA")), stopsData.getString(stopsData.getColumnIndex("NAME")), stopsData.getString(stopsData.getColumnIndex("TOWN")), stopsData.getLong(stopsData.getColumnIndex("TOWN_ID")), stopsData.getString(stopsData.getColumnIndex("RBL_NUMMERS")), stopsData.getString(stopsData.getColumnIndex("LINIEN_NAMES")), stopsData.getDouble(stopsData.getColumnIndex("LATITUDE")), stopsData.getDouble(stopsData.getColumnIndex("LONGITUDE")), stopsData.getString(stopsData.getColumnIndex("LINIEN_TYPE"))));
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (stopsData!=null) stopsData.close();
		}
		return stops;
	}
	
	/**
	 * Same contract as readStops, but builds Departure objects from platform rows.
	 */
	private ArrayList readPlatforms(Cursor platformsData, Place place) {
		ArrayList platforms = new ArrayList();
		try {
			if (platformsData!=null) {
				if (platformsData.getCount()>0) {
					while (platformsData.moveToNext()) {
						// LINIEN_NAME is stored pipe-delimited; one leading and one trailing "|"
						// are dropped and the inner ones become ", ", so "|U1|U4|" becomes "U1,
						// U4". A null name is passed on as null.
						String lname=platformsData.getString(platformsData.getColumnIndex("LINIEN_NAME"));
						if (lname!=null) {
							if (lname.startsWith("|")) lname=lname.substring(1);
							if (lname.endsWith("|")) lname=lname.substring(0, lname.length()-1);
							lname=lname.replace("|", ", ");
						}
						platforms.add(new Departure(place, platformsData.getLong(platformsData.getColumnIndex("STEIG_ID")), platformsData.getString(platformsData.getColumnIndex("STEIG")), platformsData.getLong(platformsData.getColumnIndex("DIVA")), platformsData.getLong(platformsData.getColumnIndex("HALTESTELLEN_ID")), platformsData.getString(platformsData.getColumnIndex("HALTESTELLE_NAME")), platformsData.getString(platformsData.getColumnIndex("DIRECTION")), platformsData.getString(platformsData.getColumnIndex("RBL_NUMMER")), lname, platformsData.getString(platformsData.getColumnIndex("AREA")), platformsData.getInt(platformsData.getColumnIndex("STEIG_ORDER")), platformsData.getDouble(platformsData.getColumnIndex("LATITUDE")), platformsData.getDouble(platformsData.getColumnIndex("LONGITUDE")), platformsData.getString(platformsData.getColumnIndex("LINIEN_TYPE"))));
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (platformsData!=null) platformsData.close();
		}
		return platforms;
	}
	
	
	/**
	 * Uses the caller's open database and matches HALTESTELLEN_ID exactly; returns the first stop,
	 * or null when none matches or reading fails.
	 */
	public Vehicle queryStopById(SQLiteDatabase db, Place place, long id) {
		Vehicle stop=null;
		try {
			Cursor stopsData = db.rawQuery("SELECT * FROM wienerlinien_haltestelen WHERE HALTESTELLEN_ID = ? " + " LIMIT 1", new String[] {String.valueOf(id)});
			List stops = readStops(stopsData, place);
			stop=stops.size()>0?(Vehicle)stops.get(0):null;
		} catch (Exception e) {
		}
		
		return stop;
	}
	
	/**
	 * Opens the readable database itself; a failure to open also gives null.
	 */
	public Vehicle findStopById(Place place, long id) {
		Vehicle stop=null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			stop=queryStopById(db, place, id);
		} catch (Exception e) {
		}
		
		return stop;
	}
	
	/**
	 * Looks up one platform at the stop with the given DIVA. Line "ÖBB" or any name starting with
	 * "R" matches on LINIEN_TYPE TRAIN; other lines must appear between pipes in LINIEN_NAME, so
	 * "U1" matches "|U1|U4|" but not "|U11|". A null linienName throws inside the try and yields
	 * null.
	 */
	public Departure findPlatform(Place place, long diva, String linienName, String direction) {
		Departure platform=null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			String query="";
			List<String> args = new ArrayList<String>();
			args.add(String.valueOf(diva));
			if (linienName.equals("ÖBB")||linienName.startsWith("R")) {
				// The train type name is written into the SQL as a literal, so on this branch DIVA
				// is the only bound argument before the direction.
				query="SELECT * FROM wienerlinien_steige WHERE DIVA= ? AND LINIEN_TYPE LIKE '" + TransportType.TRAIN.name() + "' ";
			} else {
				query="SELECT * FROM wienerlinien_steige WHERE DIVA= ? AND LINIEN_NAME LIKE ? ";
				args.add("%|" + linienName + "|%");
			}
			
			if (direction!=null && !direction.equals("")) {
				// Arguments are added in the order of their placeholders: DIVA, then the line
				// pattern when present, then the direction.
				args.add(String.valueOf(direction));
				// LIKE without wildcards matches the whole text, except that % and _ inside the
				// direction still act as wildcards.
				query+=" AND DIRECTION LIKE ?";
			}
			
			query+=" LIMIT 1";
			
			Cursor platformsData = db.rawQuery(query, args.toArray(new String[0]));
			
			// When a row exists, readPlatforms closes the cursor; otherwise it is closed here
			// before any retry.
			if (platformsData.getCount()>0) {
				List steige = readPlatforms(platformsData, place);
				platform = (Departure)steige.get(0);
			} else {
				platformsData.close();
				// retry without the direction filter
				if (direction!=null && !direction.equals("")) {
					// Retries once without the direction; the inner call has no direction, so it
					// cannot recurse further.
					platform = findPlatform(place, diva, linienName, null);
				}
			}
			
			
			
		} catch (Exception e) {
		}
		
		return platform;
	}
	
	/**
	 * Works in two passes: it first collects the object_id of every point inside the box, then
	 * loads all points of those objects, so a line that crosses the box edge comes back whole.
	 * With onlyBus false only object_type 4 or 5 is kept; with it true no type filter applies.
	 */
	public List findGeometriesInArea(double minLatitude, double minLongitude, double maxLatitude, double maxLongitude, boolean onlyBus) {
		List geometries = new ArrayList();
		try {
			SQLiteDatabase db = getReadableDatabase();
			String whereString = null;

			// Values follow the placeholder order min latitude, max latitude, min longitude, max
			// longitude, which differs from the parameter order.
			String[] whereStringValues = new String[]{String.valueOf(minLatitude), String.valueOf(maxLatitude), String.valueOf(minLongitude), String.valueOf(maxLongitude)};

			if (!onlyBus) {
				whereString = "( (latitude>= ? AND latitude<=? AND longitude>= ? AND longitude<=?))";
				whereString += " AND (object_type=4 OR object_type=5) ";
			} else {
				whereString = "( (latitude>= ? AND latitude<=? AND longitude>= ? AND longitude<=?))";
			}

			Cursor geometrySet2=db.query("geometryPointdata", new String[]{"object_id"}, whereString, whereStringValues, null, null, null);

			StringBuilder objectIds=new StringBuilder();
			String delimiter="";

			while (geometrySet2.moveToNext()) {
				objectIds.append(delimiter+geometrySet2.getString(geometrySet2.getColumnIndex("object_id")));
				delimiter=",";
			}
			geometrySet2.close();

			// The collected ids are inlined into the IN list; ORDER BY object_id keeps each
			// object's rows together, which the grouping loop depends on.
			Cursor geometrySet=db.rawQuery("SELECT * FROM geometryPointdata WHERE object_id IN (" + objectIds.toString() + " ) ORDER BY object_id", null);
			// -1 means no row has been read yet, so the first row starts a line instead of
			// emitting an empty one.
			int currentObjectId=-1;
			String catType=null;
			int type=0;
			String label="";
			List points=new ArrayList();
			LatLng point;
			// consecutive rows with the same object_id form one line
			while (geometrySet.moveToNext()) {
				if (currentObjectId>0 && geometrySet.getInt(geometrySet.getColumnIndex("object_id"))!=currentObjectId) {
					geometries.add(new ServiceLine(currentObjectId, label, CategoryType.valueOf(catType), type, points));
					points=new ArrayList();
				}
				currentObjectId=geometrySet.getInt(geometrySet.getColumnIndex("object_id"));
				catType=geometrySet.getString(geometrySet.getColumnIndex("cat_type"));
				type=geometrySet.getInt(geometrySet.getColumnIndex("object_type"));
				label=geometrySet.getString(geometrySet.getColumnIndex("label"));
				point=new LatLng(geometrySet.getDouble(geometrySet.getColumnIndex("latitude")),geometrySet.getDouble(geometrySet.getColumnIndex("longitude")));
				points.add(point);
			}
			// Emits the last object, since no later id change flushes it.
			if (currentObjectId>0 && points.size()>0) {
				geometries.add(new ServiceLine(currentObjectId, label, CategoryType.valueOf(catType), type, points));
			}
			geometrySet.close();

		} catch (Exception e) {
		}

		return geometries;
	}

	/**
	 * Returns every platform whose position lies in the inclusive box, with no row limit.
	 */
	public List findPlatformsInArea(Place place, double minLatitude, double minLongitude, double maxLatitude, double maxLongitude) {
		List platforms=new ArrayList();
		try {
			SQLiteDatabase db = getReadableDatabase();
			Cursor platformsData = db.rawQuery("SELECT * FROM wienerlinien_steige WHERE (LATITUDE>= ? AND LATITUDE<=? AND LONGITUDE>= ? AND LONGITUDE<=?)", new String[]{String.valueOf(minLatitude), String.valueOf(maxLatitude), String.valueOf(minLongitude), String.valueOf(maxLongitude)});
			platforms=readPlatforms(platformsData, place);
		} catch (Exception e) {
		}
		return platforms;
	}
	
	

	/**
	 * A null or empty name drops the name filter; otherwise NAME must contain the text, with % and
	 * _ in it acting as wildcards.
	 */
	public List findStopsInAreaByName(Place place, double minLatitude, double minLongitude, double maxLatitude, double maxLongitude, String name) {
		List stops=new ArrayList();
		try {
			SQLiteDatabase db = getReadableDatabase();
			String query="";
			String[] args;
			
			boolean hasName=(name!=null && !name.equals(""));
			
			if (hasName) {
				query="SELECT * FROM wienerlinien_haltestelen WHERE (LATITUDE>= ? AND LATITUDE<=? AND LONGITUDE>= ? AND LONGITUDE<=?)" + " AND NAME LIKE ?";
				args=new String[]{String.valueOf(minLatitude), String.valueOf(maxLatitude), String.valueOf(minLongitude), String.valueOf(maxLongitude), "%" + name + "%"};
			} else {
				query="SELECT * FROM wienerlinien_haltestelen WHERE (LATITUDE>= ? AND LATITUDE<=? AND LONGITUDE>= ? AND LONGITUDE<=?)";
				args=new String[]{String.valueOf(minLatitude), String.valueOf(maxLatitude), String.valueOf(minLongitude), String.valueOf(maxLongitude)};
			}
			
			Cursor stopsData = db.rawQuery(query, args);
			stops=readStops(stopsData, place);
		} catch (Exception e) {
		}
		return stops;
	}
	
	public List findAllStopsInArea(Place place, double minLatitude, double minLongitude, double maxLatitude, double maxLongitude) {
		return findStopsInAreaByName(place, minLatitude, minLongitude, maxLatitude, maxLongitude, null);
	}
	
	public List findStopsByName(Place place, String name) {
		List stops=new ArrayList();
		try {
			SQLiteDatabase db = getReadableDatabase();
			
			// Substring match capped at 10 stops; an empty name matches any stop.
			Cursor stopsData = db.rawQuery("SELECT * FROM wienerlinien_haltestelen WHERE NAME LIKE ? " + " LIMIT 10", new String[]{"%" + name + "%"});
			stops=readStops(stopsData, place);
		} catch (Exception e) {
		}
		return stops;
	}
	
	/**
	 * Works like findPlatform but across all stops and without LIMIT. The direction filter is
	 * skipped for lines starting with "S", and there is no retry without the direction. Unlike the
	 * other list finders, it returns null rather than an empty list when an error occurs before
	 * the rows are read.
	 */
	public List findPlatformsByLine(Place place, String linienName, String direction) {
		List platforms=null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			String query="";
			List<String> args = new ArrayList<String>();
			if (linienName.equals("ÖBB")||linienName.startsWith("R")) {
				query="SELECT * FROM wienerlinien_steige WHERE LINIEN_TYPE LIKE '" + TransportType.TRAIN.name() + "' ";
			} else {
				query="SELECT * FROM wienerlinien_steige WHERE LINIEN_NAME LIKE ? ";
				args.add("%|" + linienName + "|%");
			}
			
			if (direction!=null && !direction.equals("")) {
				if (!linienName.startsWith("S")) {
					query+=" AND DIRECTION LIKE ?";
					args.add(direction);
				}
			}
			Cursor platformsData = db.rawQuery(query, args.toArray(new String[0]));
			platforms=readPlatforms(platformsData, place);
			
		} catch (Exception e) {
		}
		return platforms;
	}

	/**
	 * Matches geometry points whose label contains the given label between pipes, then groups
	 * consecutive rows into lines the same way findGeometriesInArea does.
	 */
	public List findGeometriesByLabel(String label) {
		List lines=new ArrayList();
		try {
			SQLiteDatabase db=getReadableDatabase();
			Cursor geometrySet=db.rawQuery("SELECT * FROM geometryPointdata WHERE label LIKE ? ORDER BY object_id", new String[]{"%|" + label + "|%"});
			int currentObjectId=-1;
			String catType=null;
			int type=0;
			String labelText="";
			List points=new ArrayList();
			LatLng point;
			while (geometrySet.moveToNext()) {
				if (currentObjectId>0 && geometrySet.getInt(geometrySet.getColumnIndex("object_id"))!=currentObjectId) {
					lines.add(new ServiceLine(currentObjectId, labelText, CategoryType.valueOf(catType), type, points));
					points=new ArrayList();
				}
				currentObjectId=geometrySet.getInt(geometrySet.getColumnIndex("object_id"));
				catType=geometrySet.getString(geometrySet.getColumnIndex("cat_type"));
				type=geometrySet.getInt(geometrySet.getColumnIndex("object_type"));
				labelText=geometrySet.getString(geometrySet.getColumnIndex("label"));
				point=new LatLng(geometrySet.getDouble(geometrySet.getColumnIndex("latitude")),geometrySet.getDouble(geometrySet.getColumnIndex("longitude")));
				points.add(point);
			}
			if (currentObjectId>0 && points.size()>0) {
				lines.add(new ServiceLine(currentObjectId, labelText, CategoryType.valueOf(catType), type, points));
			}
			geometrySet.close();
		} catch (Exception e) {
		}
		return lines;
	}
	
	/**
	 * Returns what StationLiftQuery.hasLiftForStation reports for the timestamp; if opening the
	 * database or the query throws, it reports true.
	 */
	public boolean isUpToDate(long lastUpdated) {
		boolean upToDate=true;
		try {
			SQLiteDatabase db = getReadableDatabase();
			upToDate=StationLiftQuery.hasLiftForStation(db, lastUpdated);
		} catch (Exception e) {
		}
		return upToDate;
	}
}

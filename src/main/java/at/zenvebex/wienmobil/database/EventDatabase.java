package at.zenvebex.wienmobil.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import at.zenvebex.wienmobil.model.Event;
import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.net.WebApi;
import at.zenvebex.wienmobil.projection.MapPos;
import at.zenvebex.wienmobil.projection.ViennaProjection;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EventDatabase extends SQLiteOpenHelper {
	private Context context;
	private static final int DBVERSION = 2;
	
	public EventDatabase(Context pContext) {
		super(pContext, "wienmobile_events.db", null, DBVERSION);
		context = pContext;
	}
	
	private static final Place eventColumns = new Place(CategoryType.EVENTS);

	/////////////////////////////////////////////////////////////////////////////////
	// database
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// events
		db.execSQL("CREATE TABLE vienna_events ("
				+ "id INTEGER PRIMARY KEY,"
				+ "title TEXT,"
				+ "link TEXT,"
				+ "guid TEXT,"
				
				+ "description TEXT," 	// optional
				+ "category TEXT,"
				
				+ "startDateMillis NUMERIC," 	// in millis
				+ "endDateMillis NUMERIC," 		// in millis
				+ "startDate TEXT,"
				+ "endDate TEXT,"			// optional
				+ "byDay TEXT," 			// optional
				+ "byHour TEXT," 			// optional
				+ "byMinute TEXT,"			// optional

				+ "location_name TEXT,"
				+ "location_address TEXT,"
				+ "location_plz TEXT,"
				+ "location_tel TEXT,"
				+ "location_email TEXT,"
				+ "location_url TEXT,"
				
				+ "organizer_name TEXT,"
				+ "organizer_address TEXT,"
				+ "organizer_plz TEXT,"
				+ "organizer_tel TEXT,"
				+ "organizer_email TEXT,"
				+ "organizer_url TEXT,"
				
				+ "image TEXT,"		// URL optional
				
				+ "latitude REAL,"
				+ "longitude REAL," 

				+ "notificationtime NUMERIC" 
				+ ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Databases from version 1 have their favorite=1 rows handed to FavoriteDatabase; this
		// table's schema is not changed here.
		if (oldVersion <= 1) {
			// copy favorites from this table to the favorite table
			List<Event> tmpList=new ArrayList<Event>();
			Cursor c = db.rawQuery("SELECT * FROM " + "vienna_events WHERE favorite=1",null);
			while (c.moveToNext()){
				tmpList.add(new Event(eventColumns, c));
			}
			c.close();
			// save to new table
			if (tmpList.size()>0) {
				FavoriteDatabase favdb= new FavoriteDatabase(context);		
				favdb.saveFavorites(tmpList);
				favdb.close();
			}
		}
	}

	public long importEvents(NodeList pList) {
		long added=0;
		// A null or empty list returns 0 without touching the table; a closed database returns -1.
		if (pList==null || pList.getLength()<=0) return added;
		SQLiteDatabase db = getWritableDatabase();

		MapPos coords;
		double latitude, longitude;
		ContentValues row = new ContentValues();

		if (!db.isOpen()) {
			return -1;
		}
		ViennaProjection proj = new ViennaProjection();

		try {
			db.beginTransaction();
			// This delete runs inside the transaction, so it is undone if the transaction rolls back.
			db.delete("vienna_events", null, null); // clear table

			// -------
			// items
			// -------
			
			Node node;
			Element iElement, location, organizer;
			String rss, tmp, guid;
			String[] latlon;
			
			for (int i = 0; i < pList.getLength(); i++) {
				node = pList.item(i);
				if (node.getNodeType() != Node.ELEMENT_NODE) continue;

				iElement = (Element) node;

				// coordinate mapping
				rss = WebApi.getElementText("georss:point", iElement);
				// An empty tag is treated like a missing one.
				if (rss == null || rss.equals("")) rss=null; else rss=rss.trim();

				// save
				coords = null;
				latitude = longitude = 0.0;

				if (rss != null) {
					try {
						// Commas become dots before splitting on spaces, so "48,2 16,3" becomes
						// ["48.2", "16.3"].
						latlon=rss.replace(",", ".").split(" ");

						coords = proj.project( // generate projection latitude,longitude
								Double.parseDouble(latlon[0]),Double.parseDouble(latlon[1])
								);

						// The projected y is stored as latitude and x as longitude; both columns
						// feed the bounds filter.
						latitude = coords.y; // used for filtering
						longitude = coords.x; // used for filtering
					} catch (Exception e) {
						// no need to handle
					}
				}
				// A zero on either axis counts as missing, and a failed parse leaves both at 0.0,
				// so such items are skipped.
				if (latitude == 0.0 || longitude == 0.0) {
					continue; // only import with valid coordinates
				}

				row.clear();

				// Get a unique id from resource item by parsing the "ID=" attribute in its guid-value
				guid=WebApi.getElementText("guid", iElement);
				// The id stays 0 unless the guid has "ID=";
				// "...?ID=1234&x=1" gives 1234, and an id at the very end of the guid is
				// read up to the end.
				long id = 0;
				if (guid!=null) {
					if (guid.contains("ID=")) { 
						// the id ends at the next '&'
						int tmpPos = guid.indexOf("ID=")+3;
						tmp = guid.substring(tmpPos);

						if (tmp.contains("&")) {
							tmpPos = tmp.indexOf('&');
							tmp = tmp.substring(0,tmpPos);
						}
						try {
							id=Long.parseLong(tmp);
							row.put("id", id);

						} catch (NumberFormatException ex) {
							// A non-numeric id skips only this item, not the whole import.
							continue;
						}
					}
				}
				if (id > 0) {
					// element

					row.put("title", WebApi.getElementText("title", iElement));
					row.put("link", WebApi.getElementText("link", iElement));
					row.put("guid", guid);
					
					// optional values
					tmp = WebApi.getElementText("description", iElement);
					if (tmp != null) {
						tmp=tmp.replace("<br />","\n");// replace line breaks
						tmp=tmp.replace("<br>","\n");// replace line breaks
						tmp=tmp.replace("<br/>","\n");// replace line breaks

						tmp=tmp.replace("<p>","");// replace start and end of paragraphs
						tmp=tmp.replace("</p>","");// replace start and end of paragraphs

						tmp=tmp.trim();
					}
					row.put("description", tmp);
					row.put("category", WebApi.getElementText("category", iElement));

					// start/end+recurrence
					SimpleDateFormat sdfMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()); // convert to millis in local time without timezone-Offset
					SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()); 
					String str;
					// A missing dtstart throws here and ends the whole import through the outer
					// catch.
					str=WebApi.getElementText("cal:dtstart", iElement);

					// strip the time zone offset
					tmp = str;
					// Cutting at '+' removes an offset such as "+02:00", so the time parses in the
					// device's default zone.
					if (str.indexOf("+")>0) tmp = str.substring(0, str.indexOf("+"));

					row.put("startDateMillis", sdfMillis.parse(tmp).getTime());
					row.put("startDate", sdf.format(sdfMillis.parse(tmp)));

					str=WebApi.getElementText("cal:dtend", iElement);

					// strip the time zone offset
					tmp = str;
					if (str != null && str.indexOf("+")>0) tmp = str.substring(0, str.indexOf("+"));
					// An end value of exactly "T00:00:00" leaves endDateMillis NULL, and the
					// endDateMillis comparisons in searchEventsLimit and takeDueNotification never
					// match such rows.
					if (tmp != null && !tmp.equals("T00:00:00")) { // import endDate only if one is given
						row.put("endDateMillis", sdfMillis.parse(tmp).getTime());
						row.put("endDate", sdf.format(sdfMillis.parse(tmp)));
					}
					// Add recurrence
					row.put("byDay", WebApi.getElementText("cal:byday", iElement));
					row.put("byHour", WebApi.getElementText("cal:byhour", iElement));
					row.put("byMinute", WebApi.getElementText("cal:byminute", iElement));

					// location
					location=(Element)iElement.getElementsByTagName("cal:location").item(0);
					tmp=WebApi.getElementText("vcard:street-address", location);
					if (tmp!=null && tmp.endsWith("/")) tmp=tmp.substring(0,tmp.length()-1); // remove trailing slashes
					if (tmp!=null) tmp=tmp.replace("Herrmannpark", "Hermannpark"); // fix misspelled place name
					row.put("location_name", WebApi.getElementText("vcard:fn", location));
					row.put("location_address", tmp);
					row.put("location_plz", WebApi.getElementText("vcard:postal-code", location));
					row.put("location_tel", WebApi.getElementText("vcard:tel", location));
					row.put("location_email", WebApi.getElementText("vcard:email", location));
					row.put("location_url", WebApi.getElementText("vcard:url", location));

					// organizer
					organizer=(Element)iElement.getElementsByTagName("cal:organizer").item(0);
					tmp=WebApi.getElementText("vcard:street-address", organizer);
					if (tmp!=null && tmp.endsWith("/")) tmp=tmp.substring(0,tmp.length()-1); // remove trailing slashes
					row.put("organizer_name", WebApi.getElementText("vcard:fn", organizer));
					row.put("organizer_address", tmp);
					row.put("organizer_plz", WebApi.getElementText("vcard:postal-code", organizer));
					row.put("organizer_tel", WebApi.getElementText("vcard:tel", organizer));
					row.put("organizer_email", WebApi.getElementText("vcard:email", organizer));
					row.put("organizer_url", WebApi.getElementText("vcard:url", organizer));

					// image
					NodeList nodes = iElement.getElementsByTagName("media:content");
					String imageUrl;
					if (nodes.getLength()>0){ 
						Element media=(Element)nodes.item(0);

						// Only the first media:content is checked, and only when its "media"
						// attribute is "image".
						if (media.getAttribute("media").equals("image")){
							imageUrl=media.getAttribute("url");
							row.put("image", imageUrl);
						}
					}

					// coordinates
					row.put("latitude", latitude);
					row.put("longitude", longitude);

					// The id column is the primary key, so a duplicate id in the feed throws here,
					// and the outer catch then rolls back every insert of this run.
					db.insertOrThrow("vienna_events", "id", row);
					added++;
				}
			}
			// Reached only when no item threw; otherwise endTransaction rolls back all inserts.
			db.setTransactionSuccessful();
		} catch (ParseException ex) {
			added = -1;
		} catch (Exception ex) {
			added = -1;
		} finally {
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}
		}
		return added;
	}

	/**
	 * Returns null both when no row matches and on any error.
	 */
	public Event findById(long pId) {
		Cursor c;
		Event item = null;
		try{
			SQLiteDatabase db = this.getReadableDatabase();
			c = db.rawQuery("SELECT * FROM vienna_events WHERE id=" + String.valueOf(pId) + " LIMIT 1", null);
			item = (c.moveToNext())?new Event(eventColumns,c):null;
			c.close();
		}catch (Exception ex) {
		}
		return item;
	}

	/**
	 * Returns an empty list on any error.
	 */
	public ArrayList<Event> findInBounds(String pCategories, double minlat,double minlng, double maxlat,double maxlng) {
		ArrayList<Event> data = new ArrayList<Event>();
		Cursor c = null;
		String[] bounds;
		
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			String qry="SELECT * FROM vienna_events";
			String qryfilter=" WHERE ";
			// search terms are passed as bound arguments
			ArrayList<String> args = new ArrayList<String>();

			// The order must match the placeholders below: minlat, maxlat, minlng, maxlng.
			bounds = new String[4];
			bounds[0]=String.valueOf(minlat);
			bounds[1]=String.valueOf(maxlat);
			bounds[2]=String.valueOf(minlng);
			bounds[3]=String.valueOf(maxlng);

			// Comma-separated categories are ORed substring matches; "a,b" gives (category LIKE ?
			// OR category LIKE ?) with "%a%" and "%b%". Category arguments come before the bounds,
			// matching placeholder order.
			if (pCategories != null && !pCategories.equals("")) {
				if (pCategories.contains(",")) {
					String[] categories=pCategories.split(",");
					qry=qry+" WHERE (";			
					qryfilter=" AND ";
					for (int i = 0; i < categories.length; i++) {
						qry=qry+"category LIKE ?";
						args.add("%"+categories[i]+"%");
						if (i<categories.length-1) qry=qry+" OR ";
					}
					qry=qry+") ";
				} else {
					qry=qry+" WHERE ";
					qryfilter=" AND ";
					qry=qry+"category LIKE ?";
					args.add("%"+pCategories+"%");
				}
			}

			qry=qry+qryfilter+" (latitude>= ? AND latitude<=? AND longitude>= ? AND longitude<=?)";
			for (String bound : bounds) args.add(bound);

			c = db.rawQuery(qry,args.toArray(new String[args.size()]));
			if (c != null) {
				if (c.getCount() > 0) {
					while (c.moveToNext()) {
						data.add(new Event(eventColumns,c));
					}
				}
			}
		}catch (Exception ex) {
		} finally {
			if (c != null) c.close();
		}
		return data;
	}

	 public ArrayList<Event> searchEvents(String categories,String query) {
		 return searchEventsLimit(categories,query,0);
	 }
	 
	 public ArrayList<Event> searchEventsLimit(String categories,String query,int limit) {
		 ArrayList<Event> data = new ArrayList<Event>();
		 try {
			 Cursor c;
			 SQLiteDatabase db = getReadableDatabase();
			 String qry="SELECT * FROM vienna_events";
			 String qryfilter=" WHERE ";
			 // search terms are passed as bound arguments
			 ArrayList<String> args = new ArrayList<String>();

			 if (categories != null && !categories.equals("")) {
				 if (categories.contains(",")) {
					 String[] categoryList=categories.split(",");
					 qry=qry+" WHERE "+" (";			
					 qryfilter=" AND ";
					 for (int i = 0; i < categoryList.length; i++) {
						 qry=qry+"category LIKE ?";
						 args.add("%"+categoryList[i]+"%");
						 if (i<categoryList.length-1) qry=qry+" OR ";
					 }
					 qry=qry+") ";
				 } else {
					 qry=qry+" WHERE ";
					 qryfilter=" AND ";
					 qry=qry+"category LIKE ?";
					 args.add("%"+categories+"%");
				 }
			 }

			 // Each bound argument repeats the query, once for title and once for
			 // location_address.
			 if (query!=null && !query.equals("")) {
				 qry=qry+qryfilter+" (title LIKE ? OR location_address LIKE ?)";
				 args.add("%"+query+"%");
				 args.add("%"+query+"%");
				 qryfilter=" AND ";
			 }
			 
			 // check end date ... only show all that extend todays date
			 Calendar now = Calendar.getInstance(); // Gets the current date and time
			 // now set to beginning of the day
			 long millisSinceStartOfDay=  now.get(Calendar.HOUR_OF_DAY)*3600000L + now.get(Calendar.MINUTE)*60000L;
			 // Only hours and minutes are subtracted, so dateNow keeps the current seconds and
			 // milliseconds; at 14:30:45.500 it subtracts 52,200,000 ms, leaving 45.5 s past
			 // midnight.
			 long dateNow = now.getTimeInMillis()-millisSinceStartOfDay; // set to start of day

			 qry=qry+qryfilter+" (endDateMillis >= "+dateNow+")";

			 qry=qry+" ORDER BY startDateMillis";
			 // A limit of 0 or less means no limit; searchEvents passes 0.
			 if (limit>0) {
				 qry=qry+" LIMIT "+String.valueOf(limit);
			 }

			 c = db.rawQuery(qry, args.toArray(new String[args.size()]));

			 if (c != null) {
				 if (c.getCount() > 0) {
					 while (c.moveToNext()) {
						 data.add(new Event(eventColumns,c));
					 }
				 }
				 c.close();
			 }
		 }catch (Exception ex) {
		 }
		 return data;
	 }

	 /**
	  * Delete and insert are separate steps without a transaction, and notificationtime is not
	  * written, so a replaced event becomes due for notification again.
	  */
	 public void replaceEvent(Event item) {
		 SQLiteDatabase db = getWritableDatabase();
		 
		 db.delete("vienna_events", "id= ? ", new String[]{String.valueOf(item.getId())});

		 ContentValues data = new ContentValues();
		 data.put("id",item.getId());
		 data.put("title",item.getTitle());
		 data.put("link",item.getLink());
		 data.put("guid",item.getGuid());

		 data.put("description",item.getDescription());
		 data.put("category",item.getCategory());		

		 data.put("startDateMillis",item.getStartMillis());
		 data.put("endDateMillis",item.getEndMillis());
		 data.put("startDate",item.getStartDate());
		 data.put("endDate",item.getEndDate());		
		 data.put("byDay",item.getByDay());
		 data.put("byHour",item.getByHour());
		 data.put("byMinute",item.getByMinute());

		 data.put("location_name",item.getLocationName());
		 data.put("location_address",item.getLocationAddress());
		 data.put("location_plz",item.getLocationPlz());
		 data.put("location_tel",item.getLocationTel());
		 data.put("location_email",item.getLocationEmail());
		 data.put("location_url",item.getLocationUrl());
		 data.put("organizer_name",item.getOrganizerName());
		 data.put("organizer_address",item.getOrganizerAddress());
		 data.put("organizer_plz",item.getOrganizerPlz());
		 data.put("organizer_tel",item.getOrganizerTel());
		 data.put("organizer_email",item.getOrganizerEmail());
		 data.put("organizer_url",item.getOrganizerUrl());
		 
		 data.put("image",item.getImageUrl());

		 data.put("latitude",item.getLatitude());
		 data.put("longitude",item.getLongitude());

		 db.insertOrThrow("vienna_events", "id", data);
	 }

	 /**
	  * Stores the event, so that its detail screen finds it by id, and adds it to or removes it
	  * from the favorites as its selected flag says.
	  */
	 public void toggleFavorite(Event item) {
		 replaceEvent(item);
		 FavoriteDatabase favorites = new FavoriteDatabase(context);
		 if (item.isSelected()) {
			 favorites.addFavorite(item);
		 } else {
			 favorites.removeFavorite(item);
		 }
		 favorites.close();
	 }
	 
	/**
	 * Returns one event for a notification.
	 * Sorts for the following criteria:
	 * - currently active
	 * - oldest first regarding the last notification date
	 * 
	 * Saves the last notification date 
	 *
	 * @param minIntervall Events without a notification since this time will be returned first
	 * @return Event to notify the user about
	 */
	public Event takeDueNotification(long minIntervall) {
		Event res = null;
		try {
			SQLiteDatabase db = getWritableDatabase();

			Calendar now = Calendar.getInstance(); // Gets the current date and time
			long dateNow = now.getTimeInMillis(); // set to now

			// Only events running right now qualify; NULL sorts first in ascending order, so
			// never-notified events come first, then the least recently notified. With
			// minIntervall 86400000, an event notified within the last day is skipped.
			Cursor c = db.rawQuery("SELECT * FROM vienna_events "
					+ "WHERE startDateMillis <= " +String.valueOf(dateNow) +" AND endDateMillis >= " + String.valueOf(dateNow) + " AND "
					+ "( notificationtime is null OR notificationtime<"+String.valueOf(dateNow - minIntervall) +") "
					+ " ORDER BY notificationtime, startDateMillis LIMIT 1",null);
			if (c.moveToNext()) {
				res = new Event(eventColumns,c);
			}
			c.close();
			
			// Save the date, so next time we have a chance of getting something else
			if (res != null) {
				ContentValues args = new ContentValues();
				String[] whereArgs = new String[1];

				// Stamping the pick makes the next call prefer another event; any exception
				// returns null.
				args.put("notificationtime", dateNow);
				whereArgs[0]=String.valueOf(res.getId());
				db.update("vienna_events", args,"id = ? ", whereArgs);
			}
		}
		catch(Exception ex) {
		}
		return res;
	}
}

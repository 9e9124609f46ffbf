/*
 * Models a calendar event placed on the map, built either from one XML feed item or from a stored
 * database row. The XML constructor reads child element text through WebApi.getElementText, takes
 * a numeric id from the guid, cleans the description, turns start and end timestamps into millis
 * plus dd.MM.yyyy text, and copies the location and organizer vCard details. The Cursor
 * constructor reads the same fields back by column name and parses nothing. In both, address
 * mirrors the location address, and title, englishName and germanName share one value.
 */
package at.zenvebex.wienmobil.model;

import android.database.Cursor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import at.zenvebex.wienmobil.net.WebApi;

public class Event extends BasePlace {

	private String link;
	private String guid;
	private String description;
	private String category;
	private long startMillis;
	private String startDate;
	private long endMillis;
	private String endDate;
	private String byDay;
	private String byHour;
	private String byMinute;
	
	private String locationName;
	private String locationAddress;
	private String locationPlz;
	private String locationTel;
	private String locationEmail;
	private String locationUrl;
	
	private String organizerName;
	private String organizerAddress;
	private String organizerPlz;
	private String organizerTel;
	private String organizerEmail;
	private String organizerUrl;

	private String address;

	public Event(Place type, Element eventElem, double lat, double lon) {
		super(type, lat, lon);
		
		// Get event properties
		title = WebApi.getElementText("title", eventElem);
		englishName = title;
		germanName = title;
		link = WebApi.getElementText("link", eventElem);
		guid = WebApi.getElementText("guid", eventElem);
		// The id is the text between "ID=" and the next "&": a guid ending "?ID=4711&lang=de"
		// gives 4711. With no "&" after it, or a fragment that is not a number, id keeps the value
		// left by the superclass constructor.
		if (guid != null && guid.contains("ID=")) {
			String idFragment = guid.substring(guid.indexOf("ID=") + 3);
			if (idFragment.contains("&")) {
				idFragment = idFragment.substring(0, idFragment.indexOf('&'));
				try {
					id = Long.parseLong(idFragment);
				} catch (NumberFormatException e) {
					// Ignore
				}
			}
		}
		description = WebApi.getElementText("description", eventElem);
		// Turns the three HTML line-break spellings into newlines and drops paragraph tags; any
		// other markup stays. Trim runs last, so breaks at either end disappear.
		if (description != null) {
			description = description
					.replace("<br />", "\n")
					.replace("<br>", "\n")
					.replace("<br/>", "\n")
					.replace("<p>", "").replace("</p>", "")
					.trim();
		}
		category = WebApi.getElementText("category", eventElem);
		
		// Get image for event
		NodeList mediaItems = eventElem.getElementsByTagName("media:content");
		// Only the first media:content element is checked, and only when its media attribute is
		// "image"; otherwise imageUrl stays as the superclass left it.
		if (mediaItems.getLength() > 0 && ((Element) mediaItems.item(0)).getAttribute("media").equals("image")) {
			imageUrl = ((Element) mediaItems.item(0)).getAttribute("url");
		}

		// Parse dates
		SimpleDateFormat timeFmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
		SimpleDateFormat dateFmt = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
		// One ParseException ends the whole block, so a bad start value also skips the end value;
		// both millis fields then stay 0 and the date strings stay null.
		try {
			String startDate = WebApi.getElementText("cal:dtstart", eventElem);
			// The pattern has no zone field, so a "+" offset is cut off first:
			// "...T19:30:00+02:00" becomes "...T19:30:00".
			if (startDate != null && startDate.indexOf("+") > 0) {
				startDate = startDate.substring(0, startDate.indexOf("+"));
			}
			if (startDate != null) {
				startMillis = timeFmt.parse(startDate).getTime();
				this.startDate = dateFmt.format(timeFmt.parse(startDate));
			}
			String endDate = WebApi.getElementText("cal:dtend", eventElem);
			if (endDate != null && endDate.indexOf("+") > 0) {
				endDate = endDate.substring(0, endDate.indexOf("+"));
			}
			// An end value of just "T00:00:00", a time with no date, counts as no end: endMillis
			// stays 0 and endDate stays null.
			if (endDate != null && !endDate.equals("T00:00:00")) {
				endMillis = timeFmt.parse(endDate).getTime();
				this.endDate = dateFmt.format(timeFmt.parse(endDate));
			}
		} catch (ParseException e) {
			// Ignore
		}
		byDay = WebApi.getElementText("cal:byday", eventElem);
		byHour = WebApi.getElementText("cal:byhour", eventElem);
		byMinute = WebApi.getElementText("cal:byminute", eventElem);
		
		// Get details for location of the event
		Element location = (Element) (eventElem.getElementsByTagName("cal:location").item(0));
		locationName = WebApi.getElementText("vcard:fn", location);
		locationAddress = WebApi.getElementText("vcard:street-address", location);
		// Only one trailing "/" is removed.
		if (locationAddress != null && locationAddress.endsWith("/")) {
			// Remove trailing "/"
			locationAddress = locationAddress.substring(0, locationAddress.length() - 1);
		}
		// Rewrites the misspelled park name in location addresses; organizer addresses are not
		// rewritten.
		if (locationAddress != null) {
			// Replace wrong location address
			locationAddress = locationAddress.replace("Herrmannpark", "Hermannpark");
		}
		locationPlz = WebApi.getElementText("vcard:postal-code", location);
		locationTel = WebApi.getElementText("vcard:tel", location);
		locationEmail = WebApi.getElementText("vcard:email", location);
		locationUrl = WebApi.getElementText("vcard:url", location);
		
		// Get details for organizer of the event
		Element organizer = (Element) (eventElem.getElementsByTagName("cal:organizer").item(0));
		organizerName = WebApi.getElementText("vcard:fn", organizer);
		organizerAddress = WebApi.getElementText("vcard:street-address", organizer);
		if (organizerAddress != null && organizerAddress.endsWith("/")) {
			// Remove trailing "/"
			organizerAddress = organizerAddress.substring(0, organizerAddress.length() - 1);
		}
		organizerPlz = WebApi.getElementText("vcard:postal-code", organizer);
		organizerTel = WebApi.getElementText("vcard:tel", organizer);
		organizerEmail = WebApi.getElementText("vcard:email", organizer);
		organizerUrl = WebApi.getElementText("vcard:url", organizer);
		
		// Use location as address for event
		address = locationAddress;
	}
	
	
	/**
	 * Column names here must match the stored table; the title column fills title and both
	 * names.
	 */
	public Event(Place type, Cursor cursor) {
		super(type, cursor.getDouble(cursor.getColumnIndex("latitude")), cursor.getDouble(cursor.getColumnIndex("longitude")));
		id = cursor.getLong(cursor.getColumnIndex("id"));
		englishName = cursor.getString(cursor.getColumnIndex("title"));
		germanName = englishName;
		title = cursor.getString(cursor.getColumnIndex("title"));
		link = cursor.getString(cursor.getColumnIndex("link"));
		guid = cursor.getString(cursor.getColumnIndex("guid"));
		description = cursor.getString(cursor.getColumnIndex("description"));
		category = cursor.getString(cursor.getColumnIndex("category"));
		imageUrl = cursor.getString(cursor.getColumnIndex("image"));
		// Dates come back both as stored millis and as stored display text; nothing is parsed
		// again here.
		startMillis = cursor.getLong(cursor.getColumnIndex("startDateMillis"));
		startDate = cursor.getString(cursor.getColumnIndex("startDate"));
		endMillis = cursor.getLong(cursor.getColumnIndex("endDateMillis"));
		endDate = cursor.getString(cursor.getColumnIndex("endDate"));
		byDay = cursor.getString(cursor.getColumnIndex("byDay"));
		byHour = cursor.getString(cursor.getColumnIndex("byHour"));
		byMinute = cursor.getString(cursor.getColumnIndex("byMinute"));
		locationName = cursor.getString(cursor.getColumnIndex("location_name"));
		locationAddress = cursor.getString(cursor.getColumnIndex("location_address"));
		locationPlz = cursor.getString(cursor.getColumnIndex("location_plz"));
		locationTel = cursor.getString(cursor.getColumnIndex("location_tel"));
		locationEmail = cursor.getString(cursor.getColumnIndex("location_email"));
		locationUrl = cursor.getString(cursor.getColumnIndex("location_url"));
		organizerName = cursor.getString(cursor.getColumnIndex("organizer_name"));
		organizerAddress = cursor.getString(cursor.getColumnIndex("organizer_address"));
		organizerPlz = cursor.getString(cursor.getColumnIndex("organizer_plz"));
		organizerTel = cursor.getString(cursor.getColumnIndex("organizer_tel"));
		organizerEmail = cursor.getString(cursor.getColumnIndex("organizer_email"));
		organizerUrl = cursor.getString(cursor.getColumnIndex("organizer_url"));
		// Use location as address for event
		address = locationAddress;
	}
	
	
	public String getOrganizerPlz() {
		return organizerPlz;
	}
	

	public String getOrganizerTel() {
		return organizerTel;
	}
	

	public String getOrganizerEmail() {
		return organizerEmail;
	}


	public String getDescription() {
		return description;
	}

	
	public String getOrganizerUrl() {
		return organizerUrl;
	}

	
	public String getStartDate() {
		// Returns "" instead of null when no start date was parsed; getEndDate, by contrast, can
		// return null.
		return startDate == null ? "" : startDate;
	}

	
	public String getEndDate() {
		return endDate;
	}

	
	public long getStartMillis() {
		return startMillis;
	}

	
	public long getEndMillis() {
		return endMillis;
	}

	
	public String getByDay() {
		return byDay;
	}

	
	public String getByHour() {
		return byHour;
	}


	public String getByMinute() {
		return byMinute;
	}


	public String getLink() {
		return link;
	}


	public String getGuid() {
		return guid;
	}


	public String getCategory() {
		return category;
	}


	public String getLocationName() {
		return locationName;
	}


	public String getLocationAddress() {
		return locationAddress;
	}


	public String getLocationPlz() {
		return locationPlz;
	}


	public String getLocationTel() {
		return locationTel;
	}


	public String getLocationEmail() {
		return locationEmail;
	}


	public String getLocationUrl() {
		return locationUrl;
	}


	public String getOrganizerName() {
		return organizerName;
	}


	public String getOrganizerAddress() {
		return organizerAddress;
	}


	public String getAddress() {
		return address;
	}


	/**
	 * The recurrence time from byHour and byMinute, e.g. "19:30"; null without an hour.
	 */
	public String getTime() {
		if (byHour == null || byHour.length() == 0) {
			return null;
		}
		String minute = (byMinute == null || byMinute.length() == 0) ? "00" : byMinute;
		// A one-digit minute gets a leading zero but the hour is used as stored: byHour "9" with
		// byMinute "5" gives "9:05", and byHour "19" with no minute gives "19:00".
		return byHour + ":" + (minute.length() == 1 ? "0" + minute : minute);
	}


	/**
	 * Builds an event at 0,0 that holds only a query string as title and English name;
	 * locationAddress is the literal "EMPTY", while address and germanName stay null.
	 */
	public Event(Place type, String queryStr) {
		super(type, 0.0, 0.0);
		locationAddress = "EMPTY";
		title = queryStr;
		englishName = queryStr;
	}

}

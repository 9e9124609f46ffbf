/*
 * Describes a route favourite that pairs a place with a stop, each given either by id (setPlace,
 * setStop) or by address and coordinates (setAddressPlace, setAddressStop). The address setters
 * reset the id to 0; the id setters leave any earlier address in place. savePlace and remove each
 * open a RouteFavoriteDatabase only when both halves are set and close it again; isStored opens
 * one every time.
 */
package at.zenvebex.wienmobil.model;

import android.content.Context;

import at.zenvebex.wienmobil.database.RouteFavoriteDatabase;

public class SavedLocation {

	private long itemId = 0;
	private long placeId = 0;
	private String name;
	private String address;
	private double latitude = 0;
	private double longitude = 0;
	private long stopId = 0;
	private String stopName;
	private String stopAddress;
	private double stopLatitude = 0;
	private double stopLongitude = 0;


	public SavedLocation() {
		// Default constructor
	}
	
	public SavedLocation(long itemId) {
		this.itemId = itemId;
	}


	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	
	public void setPlace(long placeId, String name, double latitude, double longitude) {
		this.placeId = placeId;
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	
	/**
	 * Does nothing unless both place and stop are set, and reports neither case to the caller.
	 */
	public void savePlace(Context ctx) {
		if (hasPlace() && hasStop()) {
			RouteFavoriteDatabase db = new RouteFavoriteDatabase(ctx);
			db.saveRouteFavorite(this);
			db.close();
		}
	}
	
	
	public void setAddressPlace(String address, double latitude, double longitude) {
		this.placeId = 0;
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	
	/**
	 * A place counts as set with a positive id or any non-null address, even an empty one;
	 * setPlace with id 0 and no address leaves it unset.
	 */
	public boolean hasPlace() {
		return (placeId > 0 || address != null);
	}
	

	public void setStop(long stopId, String stopName, double stopLatitude, double stopLongitude) {
		this.stopId = stopId;
		this.stopName = stopName;
		this.stopLatitude = stopLatitude;
		this.stopLongitude = stopLongitude;
	}
	

	public void remove(Context ctx) {
		if (hasPlace() && hasStop()) {
			RouteFavoriteDatabase db = new RouteFavoriteDatabase(ctx);
			db.removeRouteFavorite(this);
			db.close();
		}
	}
	
	
	public void setAddressStop(String stopAddress, double stopLatitude, double stopLongitude) {
		this.stopId = 0;
		this.stopAddress = stopAddress;
		this.stopLatitude = stopLatitude;
		this.stopLongitude = stopLongitude;
	}
	
	
	public boolean hasStop() {
		return (stopId > 0 || stopAddress != null);
	}


	public long getItemId() {
		return itemId;
	}


	/**
	 * The database is opened even when place or stop is missing and is closed before returning; in
	 * that case false comes back without a lookup.
	 */
	public boolean isStored(Context ctx) {
		RouteFavoriteDatabase db = new RouteFavoriteDatabase(ctx);
		boolean found = false;
		if (hasPlace() && hasStop() && db.findRouteFavorite(this)) {
			found = true;
		}
		db.close();
		return found;
	}

	
	public long getPlaceId() {
		return placeId;
	}


	public String getName() {
		return name;
	}


	public String getAddress() {
		return address;
	}


	public double getLatitude() {
		return latitude;
	}


	public double getLongitude() {
		return longitude;
	}

	
	public long getStopId() {
		return stopId;
	}

	
	public String getStopName() {
		return stopName;
	}

	
	public String getStopAddress() {
		return stopAddress;
	}

	
	public double getStopLatitude() {
		return stopLatitude;
	}
	
	
	public double getStopLongitude() {
		return stopLongitude;
	}

}

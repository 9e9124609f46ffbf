/*
 * Pairs a marker name and an integer rank with a Google Maps LatLng built once in the constructor;
 * none of the three can change afterwards.
 */
package at.zenvebex.wienmobil.model;

import com.google.android.gms.maps.model.LatLng;

public class MapMarker {

	private String name;
	private int rank;
	private LatLng position;


	public MapMarker(String name, int rank, double lat, double lon) {
		this.name = name;
		this.rank = rank;
		this.position = new LatLng(lat, lon);
	}


	public String getName() {
		return name;
	}


	public int getRank() {
		return rank;
	}


	public LatLng getPosition() {
		return position;
	}
	
}

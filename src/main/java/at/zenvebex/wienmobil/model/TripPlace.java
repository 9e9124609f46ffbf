package at.zenvebex.wienmobil.model;

public class TripPlace extends BasePlace {
	private String origin;
	private String destination;
	private String route;

    /**
     * Origin, destination and route are stored as given and may be null.
     */
    public TripPlace(Place place, long id, String deviceName, String displayName, String searchText, String origin, String destination, String route, double latitude, double longitude){
        super(place, id, deviceName, displayName, searchText, latitude, longitude);

		this.origin = origin;
		this.destination = destination;
		this.route = route;
	}

	/**
	 * For route, origin and destination, a null value and an empty value both count as absent.
	 */
	public boolean hasRoute() {
		return this.route!=null && !this.route.equals("");
	}

	public String getRoute() {
		return this.route;
	}

	public boolean hasOrigin() {
		return this.origin !=null && !this.origin.equals("");
	}

	public String getOrigin() {
		return this.origin;
	}

	public boolean hasDestination() {
		return this.destination !=null && !this.destination.equals("");
	}

	public String getDestination() {
		return this.destination;
	}
}

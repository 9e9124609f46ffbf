/*
 * Shared base for map places. It takes pin and category resources from an optional Place. It keeps
 * a position and, when the coordinates are positive, a Location plus the distance in km from
 * AppSettings.lastKnownLocation. Subclasses call one of the two constructors and then add their
 * own fields. Selection, order, bounds, bearing and distance change later through the setters and
 * update methods. getDisplayName picks one of the two stored names by AppSettings.language.
 */
package at.zenvebex.wienmobil.model;

import android.location.Location;

import at.zenvebex.wienmobil.R;
import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.CategoryIcons;
import at.zenvebex.wienmobil.database.CategoryType;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class BasePlace implements PlaceInfo {
    /**
     * Built from the raw arguments in both constructors, so it keeps zero or negative coordinates
     * that the latitude and longitude fields skip.
     */
    protected final LatLng position;
	protected long id;
	protected CategoryType type;
	protected String title = "";
	protected String englishName = "";
	protected String germanName = "";
	protected String searchText = "";
	protected int order = 0;
    protected int zone;
    protected int categoryColor;
	protected int categoryIcon;
	/**
	 * These pin defaults stay only when the constructor gets a null Place; a non-null Place
	 * replaces all four.
	 */
	protected int pinColor = R.color.pin_gray;
    protected int pinIcon = R.drawable.pin_ic_black;
	protected int pinIconSelected = R.drawable.pin_gray_40;
	protected int pinIconFaded = R.drawable.pin_gray_70;
	protected String imageUrl = null;
	protected double latitude;
	protected double longitude;
	protected float bearing;
	protected double distanceKm = 0;
	protected boolean selected = false;
	protected Location location;

	/**
	 * Stays null until setBounds is called.
	 */
	LatLngBounds bounds = null;

	/**
	 * With this constructor id stays 0, and both names and the search text stay "" unless a
	 * subclass sets them, as JsonPersonPlace does.
	 */
	public BasePlace(Place place, double latitude, double longitude){
        position = new LatLng(latitude, longitude);
		order = 0;

		if (place != null) {
            type = place.getType();
            // categoryColor, zone and categoryIcon are looked up from the type; with a null Place
            // they stay 0 and type stays null.
            categoryColor = CategoryIcons.getCategoryIcon(type);
            zone = CategoryIcons.getCategoryIconLarge(type);
            categoryIcon = CategoryIcons.getCategoryPinIcon(type);
			pinColor = place.getColorRes();
            pinIcon = place.getIconRes();
            pinIconSelected = place.getIcon40Res();
            pinIconFaded = place.getIcon70Res();
		}

		// only positive coordinates count as a known position
		if (latitude > 0 && longitude > 0) {
			this.latitude = latitude;
			this.longitude = longitude;
			location = new Location("");
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			// distanceTo gives metres, so dividing by 1000.0 yields km: 2500 m becomes 2.5. With
			// no last known location, distanceKm stays 0.
			if (AppSettings.lastKnownLocation != null)
				distanceKm = AppSettings.lastKnownLocation.distanceTo(location) / 1000.0;
		}
	}

	/**
	 * Most subclasses call this constructor. The third and fourth arguments always become
	 * englishName and germanName, whatever name the caller gives them.
	 */
	public BasePlace(Place place, long id, String englishName, String germanName, String searchText, double latitude, double longitude){
        position = new LatLng(latitude, longitude);
        this.id = id;
		this.englishName = englishName;
		this.germanName = germanName;
		this.searchText = searchText;
		order = 0;

		if (place != null) {
            type = place.getType();
			pinColor = place.getColorRes();
            pinIcon = place.getIconRes();
            pinIconSelected = place.getIcon40Res();
            pinIconFaded = place.getIcon70Res();
			categoryColor = CategoryIcons.getCategoryIcon(type);
            zone = CategoryIcons.getCategoryIconLarge(type);
            categoryIcon = CategoryIcons.getCategoryPinIcon(type);
		}

		// only positive coordinates count as a known position
		if (latitude > 0 && longitude > 0) {
			this.latitude = latitude;
			this.longitude = longitude;
			location = new Location("");
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			if (AppSettings.lastKnownLocation != null)
				distanceKm = AppSettings.lastKnownLocation.distanceTo(location) / 1000.0;
		}
	}

	public int getCategoryColor() {
		return categoryColor;
	}

	public int getCategoryIcon() {
        return categoryIcon;
    }

    public int getPinColor(){
        return pinColor;
    }

	public int getPinIcon() {
        return pinIcon;
    }

    public int getPinIconSelected() {
        return pinIconSelected;
    }

    public int getPinIconFaded() {
        return pinIconFaded;
    }

	public LatLngBounds getBounds() {
		return bounds;
	}

	public float getBearing() {
		return bearing;
	}

	public int getZone() {
		return zone;
	}

    @Override
    public void setOrder(int value) {
        order = value;
    }

	@Override
    public void updateDistance(Location currentLocation) {
		Location stationLocation = new Location("");
		stationLocation.setLatitude(latitude);
		stationLocation.setLongitude(longitude);

		this.distanceKm = currentLocation.distanceTo(stationLocation) / 1000.0;
	}

	@Override
    public void setBounds(LatLngBounds bounds) {
		this.bounds = bounds;
	}

	public void setTitle(String value){
		this.title = value;
	}

    @Override
    public void setSelected(boolean value){
		this.selected = value;
	}

    @Override
    public void updateBearing(Location currentLocation) {
        bearing = 0;
        if (location != null && currentLocation != null) {
            bearing = currentLocation.bearingTo(location);
            distanceKm = location.distanceTo(currentLocation)/1000.0;
        }
    }

	public String getTitle() {
		return this.title;
	}

	/**
	 * Subclasses that pass a null search text, such as ContactDetailsPlace and FlaggedPlace, get
	 * "" here.
	 */
	public String getSearchText(){
		return this.searchText != null ? this.searchText : "";
	}

    @Override
    public long getId() {
        return this.id;
    }

    @Override
	public CategoryType getType() {
		return this.type;
	}

    @Override
    public String getDisplayName() {
        // Any language other than "en" selects germanName; AppSettings.language must not be null.
        return AppSettings.language.equals("en") ? this.englishName : this.germanName;
                }

    @Override
    public String getEnglishName() {
        return englishName;
    }

    @Override
    public String getGermanName() {
        return germanName;
    }

    @Override
	public LatLng getPosition(){
        return position;
    }

    @Override
	public double getLatitude() {
		return this.latitude;
	}

    @Override
	public double getLongitude() {
		return this.longitude;
	}

    @Override
	public boolean hasImage() {
		// StopPlace sets imageUrl from its url argument; null and "" both count as no image.
		return this.imageUrl!=null && !this.imageUrl.equals("");
	}

    @Override
	public String getImageUrl() {
		return this.imageUrl;
	}

    @Override
	public boolean isSelected() {
		return this.selected;
	}

    @Override
	public double getDistanceKm() {
		return this.distanceKm;
	}

    @Override
	public int getOrder() {
		return this.order;
	}


}

/*
 * The contract a map place offers: identity and names, position and bounds, display resources, and
 * mutable selection, order, bearing and distance. BasePlace implements it. There, both update
 * methods take the device's current location and change what getDistanceKm returns, and
 * updateBearing also changes the bearing.
 */
package at.zenvebex.wienmobil.model;

import android.location.Location;

import at.zenvebex.wienmobil.database.CategoryType;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public interface PlaceInfo {
    long getId();

    CategoryType getType();

    String getDisplayName();

    String getEnglishName();

    String getGermanName();

    String getSearchText();

    LatLng getPosition();

    LatLngBounds getBounds();

    double getLatitude();

    double getLongitude();

    boolean hasImage();

    String getImageUrl();

    int getOrder();

    double getDistanceKm();

    boolean isSelected();

    int getCategoryColor();

    int getCategoryIcon();

    int getPinColor();

    int getPinIcon();

    int getPinIconSelected();

    int getPinIconFaded();

    void updateBearing(Location currentLocation);

    void updateDistance(Location currentLocation);

    void setSelected(boolean value);

    void setOrder(int order);

    void setBounds(LatLngBounds bounds);
}

/*
 * Holds the public status, item list, title, subtitle and url of a map selection, starting as
 * TransportType.UNKNOW, an empty list and empty strings, plus a private label and position.
 * setPosition stores the coordinates three ways at once (raw doubles, a LatLng and an Android
 * Location with an empty provider name), so the three stay in step as long as they are set only
 * through it.
 */
package at.zenvebex.wienmobil.model;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import at.zenvebex.wienmobil.database.TransportType;

public class MapSelection {
    public TransportType status;
    public List  items;
    public String title;
    public String subtitle;
    public String url;

    public MapSelection() {
        this.status   = TransportType.UNKNOW;
        this.items    = new ArrayList();
        this.title    = "";
        this.subtitle = "";
        this.url      = "";
    }

    private double latitude;
    private double longitude;
    private LatLng latLng;
    private Location location;
    private String label = "";


    public String getLabel() {
        return this.label;
    }

    public void setPosition(final double latitude, final double longitude) {
        this.latitude   = latitude;
        this.longitude  = longitude;
        this.latLng     = new LatLng(this.latitude, this.longitude);

        this.location   = new Location("");
        this.location.setLatitude(this.latitude);
        this.location.setLongitude(this.longitude);
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    private Long cachedId = null;
}

// Stand-in for Google Maps Android API v2: a marker on the map (compared by identity).
package com.google.android.gms.maps.model;

import java.util.List;
import java.util.function.Consumer;

public final class Marker {
    private final List<Marker> owner;
    private final Consumer<Marker> infoWindow;
    private LatLng position;
    private final String title;
    private boolean visible = true;
    private boolean infoWindowShown;

    /** Made by GoogleMap.addMarker: owner is the map's marker list, infoWindow asks its adapter. */
    public Marker(MarkerOptions options, List<Marker> owner, Consumer<Marker> infoWindow) {
        this.owner = owner;
        this.infoWindow = infoWindow;
        // Only the position and title are kept. The snippet, anchor and icon of the options are
        // dropped, while the real marker keeps and draws them.
        this.position = options.position;
        this.title = options.title;
    }

    public void remove() {
        infoWindowShown = false;
        owner.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void showInfoWindow() {
        if (visible && owner.contains(this)) {
            infoWindow.accept(this);
            infoWindowShown = true;
        }
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible)
            infoWindowShown = false;
    }

    public boolean isVisible() {
        return visible;
    }
}

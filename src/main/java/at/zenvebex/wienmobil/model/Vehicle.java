/*
 * Describes a vehicle as a place, keeping its time, line, delay, destination and direction, and
 * choosing its map icons from the transport type string.
 */
package at.zenvebex.wienmobil.model;

import at.zenvebex.wienmobil.database.CategoryIcons;
import at.zenvebex.wienmobil.database.TransportType;

public class Vehicle extends BasePlace {

    private long time;
    private String lineName;
    private long delay;
    private String destination;
    private String direction;
    private TransportType type;

    public Vehicle(Place parent, long id, long time, String name, String line, long delay, String destination, String direction, double lat, double lng, String type) {
        // The name fills both the name and the English name, and the direction becomes the base
        // search text.
        super(parent, id, name, name, direction, lat, lng);
        this.lineName = line;
        this.time = time;
        this.delay = delay;
        this.destination = destination;
        this.direction = direction;

        // valueOf accepts only the exact name of a TransportType constant and throws otherwise, so
        // an unknown type string stops construction.
        this.type = TransportType.valueOf(type);
        this.categoryColor = CategoryIcons.getTransportIconLarge(this.type);
        this.zone = CategoryIcons.getTransportIcon(this.type);
        this.categoryIcon = CategoryIcons.getTransportPinIcon(this.type);
    }

    public String getDirection() {
        return direction;
    }

    public String getDestination() {
        return this.destination;
    }

    /**
     * Trims first, so a destination made only of whitespace also counts as absent.
     */
    public boolean hasDestination() {
        return null != this.destination && !this.destination.trim().equals("");
    }

    public TransportType getType2() {
        return type;
    }

    public long getTime() {
        return time;
    }

}

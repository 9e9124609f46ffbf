/*
 * Describes a scheduled departure as a place, keeping its line, timing, route and operator data
 * and choosing its icons from the transport type string.
 */
package at.zenvebex.wienmobil.model;

import at.zenvebex.wienmobil.database.CategoryIcons;
import at.zenvebex.wienmobil.database.TransportType;

public class Departure extends BasePlace {

    private String code;
    private long startTime;
    private long endTime;
    private String origin;
    private String operator;
    private String destination;
    private String number;
    private int count;
    private TransportType type;

    public Departure(Place parent, long id, String code, long startTime, long endTime, String departures, String origin, String operator, String destination, String number, int count, double lat, double lng, String type) {
        // The departures string fills both the name and the English name, and the destination
        // becomes the base search text.
        super(parent, id, departures, departures, destination, lat, lng);

        this.code = code;
        this.startTime = startTime;
        this.endTime = endTime;
        this.origin = origin;
        this.operator = operator;
        this.destination = destination;
        this.number = number;
        this.count = count;

        // valueOf needs the exact name of a TransportType constant: any other string throws
        // IllegalArgumentException and null throws NullPointerException, so construction fails.
        this.type = TransportType.valueOf(type);
        this.categoryColor = CategoryIcons.getTransportIconLarge(this.type);
        this.zone = CategoryIcons.getTransportIcon(this.type);
        this.categoryIcon = CategoryIcons.getTransportPinIcon(this.type);
    }

    public String getDestination() {
        return destination;
    }

    public long getEndTime() {
        return endTime;
    }
}

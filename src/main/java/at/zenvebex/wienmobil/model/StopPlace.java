/*
 * A transit stop place whose title holds the stop lines string and whose image URL comes from url.
 * For the STOPS type, the category resources are replaced by transport icons. Every new stop
 * starts selected.
 */
package at.zenvebex.wienmobil.model;

import at.zenvebex.wienmobil.database.CategoryIcons;
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.database.TransportType;

public class StopPlace extends BasePlace {
    public StopPlace(Place place, long id, String deviceName, String displayName, String searchText, String stopLines, String url, double latitude, double longitude) {
        super(place, id, deviceName, displayName, searchText, latitude, longitude);

        setTitle(stopLines);
        imageUrl = url;

        // for stops the title holds the transport type name
        if (type == CategoryType.STOPS) {
            // valueOf needs stopLines to match a TransportType constant name exactly. Otherwise it
            // throws IllegalArgumentException, or NullPointerException on null, and construction
            // fails.
            TransportType transportType = TransportType.valueOf(stopLines);
            this.categoryColor = CategoryIcons.getTransportIconLarge(transportType);
            this.zone = CategoryIcons.getTransportIcon(transportType);
            this.categoryIcon = CategoryIcons.getTransportPinIcon(transportType);
        }

        setSelected(true);
    }
}

/*
 * Callback receiving parsed trips and their matching raw JSON entries.
 */
package at.zenvebex.wienmobil.fetch;

import java.util.List;

import org.json.JSONArray;

public interface TripListener {
    public abstract void onTripsFound(List trips, JSONArray tripData);
}

/*
 * Walks a routing result whose "legs" array holds per-leg "points", "stopSeq", "mode" and "path"
 * data, and turns it into display values: times, names, line numbers, colors, stop labels and map
 * coordinates. Each getter reads from the JSON root on every call and never modifies the object,
 * so the getters can be called in any order. JSON and date parse errors are caught and replaced
 * with a fallback such as 0, an empty string, "--:--", null or an empty list. Times are parsed by
 * joining separate date and time strings as "dd.MM.yyyy HH:mm".
 */
package at.zenvebex.wienmobil.model;

import android.text.Html;
import android.text.Spanned;

import at.zenvebex.wienmobil.R;
import at.zenvebex.wienmobil.database.TransportType;

import com.google.android.gms.maps.model.LatLng;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads trip information from a routing result JSON object made of legs.
 */
public class JourneyParser {

    /**
     * Parses in the device's default time zone, so minute differences are computed between local
     * times.
     */
    private final DateFormat dateFormat;

    private JSONObject json;

    public JourneyParser(JSONObject json) {
        super();
        this.json = json;
        this.dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
    }

    /**
     * Returns the whole minutes from now until the first leg's departure point, or 0 if any lookup
     * or parse fails; a departure already in the past gives a negative number.
     */
    public long getMinutesUntilDeparture() {
        long now = Calendar.getInstance().getTimeInMillis();
        long depart = 0;
        try {
            JSONArray points = json.getJSONArray("legs").getJSONObject(0).getJSONArray("points");
            // The first leg's points are not in a fixed order, so skip a leading arrival point.
            JSONObject departurePoint = points.getJSONObject(0).optString("usage").equals("arrival") ? points.getJSONObject(1) : points.getJSONObject(0);
            String routeDate = departurePoint.getJSONObject("dateTime").getString("date");
            String routeTime = departurePoint.getJSONObject("dateTime").getString("time");
            // Long division truncates toward zero: departing at 10:30 when the clock reads
            // 10:05:30 is 24.5 minutes, returned as 24.
            depart = (dateFormat.parse(routeDate + " " + routeTime).getTime() - now) / (1000 * 60);
        } catch (ParseException e) {
            // ignore
        } catch (JSONException e) {
            // ignore
        }
        return depart;
    }

    /**
     * Returns the number of minutes the given leg lasts
     *
     * @param leg leg index
     */
    public long getLegDuration(int leg) {
        // Point 0 is taken as the leg's start and point 1 as its end; with fewer than two points,
        // or on any error, the result stays 0.
        long duration = 0;
        try {
            if (json.getJSONArray("legs").getJSONObject(leg).getJSONArray("points").length() > 1) {
                String startRouteDate = json.getJSONArray("legs").getJSONObject(leg).getJSONArray("points").getJSONObject(0).getJSONObject("dateTime").getString("date");
                String startRouteTime = json.getJSONArray("legs").getJSONObject(leg).getJSONArray("points").getJSONObject(0).getJSONObject("dateTime").getString("time");
                String endRouteDate = json.getJSONArray("legs").getJSONObject(leg).getJSONArray("points").getJSONObject(1).getJSONObject("dateTime").getString("date");
                String endRouteTime = json.getJSONArray("legs").getJSONObject(leg).getJSONArray("points").getJSONObject(1).getJSONObject("dateTime").getString("time");
                // For example, 08:12 to 08:47 on the same date is 2,100,000 ms, divided by 60000
                // into 35; because the dates are included, a leg that crosses midnight still gives
                // a positive result.
                duration = (dateFormat.parse(endRouteDate + " " + endRouteTime).getTime() - dateFormat.parse(startRouteDate + " " + startRouteTime).getTime()) / (1000 * 60);
            }
        } catch (ParseException e) {
            // ignore
        } catch (JSONException e) {
            // ignore
        }

        return duration;
    }

    /**
     * Returns the id of the selected stop
     *
     * @param leg  leg index
     * @param stop stop index
     */
    public long getStopId(int leg, int stop) {
        long id = 0;
        try {
            // Follows legs[leg].stopSeq[stop].ref.id; an index out of range or a missing key
            // leaves the result at 0.
            id = json.getJSONArray("legs").getJSONObject(leg).getJSONArray("stopSeq").getJSONObject(stop).getJSONObject("ref").getLong("id");
        } catch (JSONException e) {
            // ignore
        }

        return id;
    }

    /**
     * Returns 0 when stopSeq is missing or null or when the leg index is out of range.
     */
    public int getStopCount(int leg) {
        try {
            if (!json.getJSONArray("legs").getJSONObject(leg).isNull("stopSeq")) {
                return json.getJSONArray("legs").getJSONObject(leg).getJSONArray("stopSeq").length();
            }
        } catch (JSONException e) {
            // ignore
        }

        return 0;
    }

    /**
     * Renders the time until departure as HTML: minutes below 60, otherwise whole hours with any
     * leftover minutes appended after the hour unit.
     */
    public Spanned getRelativeTimeHtml() {
        long number = getMinutesUntilDeparture();
        String unit = "m";

        if (number >= 60) {
            unit = "h";
            // For example, 135 gives mod 15 and number 2, which renders as "in 2 h15"; exactly 120
            // renders as "in 2 h" with nothing appended.
            long mod = number % 60;
            number = (number - mod) / 60;
            return Html.fromHtml("<small>in</small> <b>" + String.valueOf(number) + "</b> <small>" + unit + "</small>" + (mod > 0 ? (String.valueOf(mod)) : ""));
        }

        // Values under 60 stay in minutes, including 0 from a failed parse and negative values for
        // past departures.
        return Html.fromHtml("<small>in</small> <b>" + String.valueOf(number) + "</b> <small>" + unit + "</small>");
    }

    /**
     * Keeps the part of the stop's platform after its first hyphen, so "A-3" becomes "3" and
     * "1-2-3" becomes "2-3"; a value with no hyphen, or any JSON error, gives an empty string.
     */
    public String getPlatform(int leg, int stop) {
        try {
            String platform = json.getJSONArray("legs").getJSONObject(leg).getJSONArray("stopSeq").getJSONObject(stop).getJSONObject("ref").getString("platform");
            if (platform.contains("-")) {
                return platform.substring(platform.indexOf("-") + 1);
            } else {
                return "";
            }
        } catch (JSONException e) {
            // ignore
        }

        return "";
    }

    /**
     * Uses point 0 of the first leg if its usage is "departure", otherwise point 1. A missing
     * usage key throws here and leaves "--:--", whereas getMinutesUntilDeparture tests for
     * "arrival" through optString.
     */
    public String getDepartureTime() {
        String departureTime = "--:--";
        try {
            JSONArray points = json.getJSONArray("legs").getJSONObject(0).getJSONArray("points");
            if (points.getJSONObject(0).getString("usage").equals("departure")) {
                departureTime = points.getJSONObject(0).getJSONObject("dateTime").getString("time");
            } else {
                departureTime = points.getJSONObject(1).getJSONObject("dateTime").getString("time");
            }
        } catch (JSONException e) {
            // ignore
        }
        return departureTime;
    }

    /**
     * Builds one label per stop of a leg. A stop without a name throws, and the list is then
     * returned with only the labels built before that stop.
     */
    public List getStopLabels(int leg) {
        List stops = new ArrayList<String>();

        try {
            if (!json.getJSONArray("legs").getJSONObject(leg).isNull("stopSeq")) {

                JSONArray jStops = json.getJSONArray("legs").getJSONObject(leg).getJSONArray("stopSeq");
                for (int i = 0; i < jStops.length(); i++) {
                    JSONObject jStop = jStops.getJSONObject(i);

                    String time = "";

                    String date = "";
                    // A stop without ref or without depDateTime keeps an empty date, so its label
                    // is just the name.
                    if (jStop.has("ref"))
                        if (jStop.getJSONObject("ref").has("depDateTime"))
                            date = jStop.getJSONObject("ref").getString("depDateTime");

                    // keep only the time part of "date time"
                    if (date.contains(" "))
                        time = date.substring(date.lastIndexOf(" ") + 1) + " ";
                    else
                        time = date;

                    // A depDateTime ending in " 08:15" gives "08:15 " before the name; a value
                    // with no space is used whole, and no space is added after it.
                    stops.add(time + jStop.getString("name"));
                }
            }
        } catch (JSONException e) {
            // ignore
        }
        return stops;
    }

    /**
     * Uses the last leg the way getDepartureTime uses the first: point 0 if its usage is
     * "arrival", otherwise point 1. An empty legs array makes the index -1, the lookup throws, and
     * "--:--" is returned.
     */
    public String getArrivalTime() {
        String arrivalTime = "--:--";
        try {
            JSONArray points = json.getJSONArray("legs").getJSONObject(json.getJSONArray("legs").length() - 1).getJSONArray("points");
            if (points.getJSONObject(0).getString("usage").equals("arrival")) {
                arrivalTime = points.getJSONObject(0).getJSONObject("dateTime").getString("time");
            } else {
                arrivalTime = points.getJSONObject(1).getJSONObject("dateTime").getString("time");
            }
        } catch (JSONException e) {
            // ignore
        }
        return arrivalTime;
    }

    /**
     * Takes point 0's time without checking its usage.
     */
    public String getLegDepartureTime(int leg) {
        String departureTime = "";
        try {
            departureTime = json.getJSONArray("legs").getJSONObject(leg).getJSONArray("points").getJSONObject(0).getJSONObject("dateTime").getString("time");
        } catch (JSONException e) {
            // ignore
        }
        return departureTime;
    }

    /**
     * Picks the first leg's departure point by the same usage test as getDepartureTime and returns
     * null if the JSON lookup fails.
     */
    public LatLng getStartLocation() {
        LatLng startLocation = null;
        try {
            JSONArray points = json.getJSONArray("legs").getJSONObject(0).getJSONArray("points");
            String[] coordinates;
            if (points.getJSONObject(0).getString("usage").equals("departure")) {
                coordinates = points.getJSONObject(0).getJSONObject("ref").getString("coords").split(",");
            } else {
                coordinates = points.getJSONObject(1).getJSONObject("ref").getString("coords").split(",");
            }
            // Index 1 is read as latitude and index 0 as longitude, so "16.37,48.21" becomes
            // LatLng(48.21, 16.37). Only JSONException is caught here; a number format or array
            // index exception from a malformed value reaches the caller.
            startLocation = new LatLng(Double.parseDouble(coordinates[1]), Double.parseDouble(coordinates[0]));
        } catch (JSONException e) {
            // ignore
        }
        return startLocation;
    }

    /**
     * Takes point 1's time as the leg's arrival; legs with fewer than two points give an empty
     * string.
     */
    public String getLegArrivalTime(int leg) {
        String arrivalTime = "";
        try {
            if (json.getJSONArray("legs").getJSONObject(leg).getJSONArray("points").length() > 1) {
                arrivalTime = json.getJSONArray("legs").getJSONObject(leg).getJSONArray("points").getJSONObject(1).getJSONObject("dateTime").getString("time");
            }
        } catch (JSONException e) {
            // ignore
        }
        return arrivalTime;
    }

    /**
     * Picks the last leg's arrival point as getArrivalTime does and splits its coords in the same
     * order as getStartLocation.
     */
    public LatLng getEndLocation() {
        LatLng endLocation = null;
        try {
            JSONArray points = json.getJSONArray("legs").getJSONObject(json.getJSONArray("legs").length() - 1).getJSONArray("points");
            String[] coordinates;
            if (points.getJSONObject(0).getString("usage").equals("arrival")) {
                coordinates = points.getJSONObject(0).getJSONObject("ref").getString("coords").split(",");
            } else {
                coordinates = points.getJSONObject(1).getJSONObject("ref").getString("coords").split(",");
            }
            endLocation = new LatLng(Double.parseDouble(coordinates[1]), Double.parseDouble(coordinates[0]));
        } catch (JSONException e) {
            // ignore
        }
        return endLocation;
    }

    /**
     * Takes point 1's name; legs with only one point, and failed lookups, give an empty string.
     */
    public String getLegArrivalName(int leg) {
        String arrivalName = "";
        try {
            if (json.getJSONArray("legs").getJSONObject(leg).getJSONArray("points").length() > 1) {
                arrivalName = json.getJSONArray("legs").getJSONObject(leg).getJSONArray("points").getJSONObject(1).getString("name");
            }
        } catch (JSONException e) {
            // ignore
        }
        return arrivalName;
    }

    /**
     * Uses the same point choice as getDepartureTime.
     */
    public String getStartName() {
        String startName = "";
        try {
            JSONArray points = json.getJSONArray("legs").getJSONObject(0).getJSONArray("points");
            if (points.getJSONObject(0).getString("usage").equals("departure")) {
                startName = points.getJSONObject(0).getString("name");
            } else {
                startName = points.getJSONObject(1).getString("name");
            }
        } catch (JSONException e) {
            // ignore
        }
        return startName;
    }

    public String getLegDestination(int leg) {
        String direction = "";
        try {
            direction = json.getJSONArray("legs").getJSONObject(leg).getJSONObject("mode").getString("destination");
        } catch (JSONException e) {
            // ignore
        }

        return direction;
    }

    /**
     * Uses the same point choice as getArrivalTime.
     */
    public String getEndName() {
        String endName = "";
        try {
            JSONArray points = json.getJSONArray("legs").getJSONObject(json.getJSONArray("legs").length() - 1).getJSONArray("points");
            if (points.getJSONObject(0).getString("usage").equals("arrival")) {
                endName = points.getJSONObject(0).getString("name");
            } else {
                endName = points.getJSONObject(1).getString("name");
            }
        } catch (JSONException e) {
            // ignore
        }
        return endName;
    }

    /**
     * getLineNumber catches its own errors, so each leg adds exactly one entry; the list is empty
     * only when legs is missing.
     */
    public List getLineNumbers() {
        List lineNumbers = new ArrayList<String>();
        try {
            for (int i = 0; i < json.getJSONArray("legs").length(); i++) {
                lineNumbers.add(getLineNumber(i));
            }
        } catch (JSONException e) {
            // ignore
        }
        return lineNumbers;
    }

    /**
     * A mode code of -1, or a number that is missing or null, gives the label "Fuß"; a missing
     * mode or code throws and gives an empty string.
     */
    public String getLineNumber(int leg) {
        String lineNumber = "";
        try {
            if (json.getJSONArray("legs").getJSONObject(leg).getJSONObject("mode").getInt("code") != -1 && !json.getJSONArray("legs").getJSONObject(leg).getJSONObject("mode").isNull("number")) {
                lineNumber = json.getJSONArray("legs").getJSONObject(leg).getJSONObject("mode").getString("number");
            } else {
                lineNumber = "Fuß";
            }
        } catch (JSONException e) {
            // ignore
        }
        return lineNumber;
    }

    /**
     * Applies the same line test as getLineNumber, then maps the mode name by prefix: "S-Bahn" to
     * TRAIN, "U-Bahn" to SUBWAY, "Autobus" to BUS and "Straßenbahn" to TRAM. Anything else gives
     * UNKNOW.
     */
    public TransportType getTransportType(int leg) {
        TransportType type = TransportType.UNKNOW;
        try {
            if (json.getJSONArray("legs").getJSONObject(leg).getJSONObject("mode").getInt("code") != -1 && !json.getJSONArray("legs").getJSONObject(leg).getJSONObject("mode").isNull("number")) {
                String name = json.getJSONArray("legs").getJSONObject(leg).getJSONObject("mode").getString("name");
                if (name.startsWith("S-Bahn")) {
                    type = TransportType.TRAIN;
                } else if (name.startsWith("U-Bahn")) {
                    type = TransportType.SUBWAY;
                } else if (name.startsWith("Autobus")) {
                    type = TransportType.BUS;
                } else if (name.startsWith("Straßenbahn")) {
                    type = TransportType.TRAM;
                } else {
                    type = TransportType.UNKNOW;
                }
            } else {
                type = TransportType.UNKNOW;
            }
        } catch (JSONException e) {
            // ignore
        }
        return type;
    }

    /**
     * Returns a color resource id, not a color value. The first of U1, U2, U3, U4 and U6 found in
     * the line number, checked in that order, picks a line color. Any other leg falls back to its
     * transport type, and types not listed below, such as SUBWAY or UNKNOW, keep transit_bt_bg.
     */
    public int getLineColor(int leg) {
        int color = R.color.transit_bt_bg;
        String lineNumber = getLineNumber(leg);
        if (lineNumber.contains("U1")) {
            color = R.color.transit_line_u1;
        } else if (lineNumber.contains("U2")) {
            color = R.color.transit_line_u2;
        } else if (lineNumber.contains("U3")) {
            color = R.color.transit_line_u3;
        } else if (lineNumber.contains("U4")) {
            color = R.color.transit_line_u4;
        } else if (lineNumber.contains("U6")) {
            color = R.color.transit_line_u6;
        } else {
            TransportType transportType = getTransportType(leg);
            if (transportType == TransportType.BUS) {
                color = R.color.transit_line_autobus;
            } else if (transportType == TransportType.TRAM) {
                color = R.color.transit_line_strassenbanh;
            } else if (transportType == TransportType.TRAIN) {
                color = R.color.transit_line_sbanh;
            }
        }
        return color;
    }

    /**
     * One entry per leg, in leg order.
     */
    public List getTransportTypes() {
        List transportTypes = new ArrayList<TransportType>();

        try {
            for (int i = 0; i < json.getJSONArray("legs").length(); i++) {
                transportTypes.add(getTransportType(i));
            }
        } catch (JSONException e) {
            // ignore
        }

        return transportTypes;
    }

    /**
     * Returns the top-level duration unparsed, or an empty string if it is absent.
     */
    public String getDuration() {
        String duration = "";
        try {
            duration = json.getString("duration");
        } catch (JSONException e) {
            // ignore
        }
        return duration;
    }

    /**
     * Returns an empty list when the leg or its path is missing.
     */
    public List getLegPath(int leg) {
        List latlngs = new ArrayList<LatLng>();
        try {
            // path is a space separated list of "lng,lat" pairs
            String[] latlngStrings = json.getJSONArray("legs").getJSONObject(leg).getString("path").split(" ");
            for (String latlngStringGroup : latlngStrings) {
                // Skips tokens without a comma, such as the empty ones that consecutive spaces
                // produce.
                if (latlngStringGroup.contains(",")) {
                    String[] latlngStringArr = latlngStringGroup.split(",");
                    // Index 1 becomes latitude and index 0 longitude, so "16.37,48.21" gives
                    // LatLng(48.21, 16.37); a part that is not a number throws
                    // NumberFormatException, which is not caught here.
                    latlngs.add(new LatLng(Double.parseDouble(latlngStringArr[1].trim()), Double.parseDouble(latlngStringArr[0].trim())));
                }
            }
        } catch (JSONException e) {
            // ignore
        }

        return latlngs;
    }

    /**
     * The per-leg getters accept indexes from 0 up to this count minus one; a missing legs array
     * gives 0.
     */
    public int getLegCount() {
        int legCount = 0;
        try {
            legCount = json.getJSONArray("legs").length();
        } catch (JSONException e) {
            // ignore
        }
        return legCount;
    }
}

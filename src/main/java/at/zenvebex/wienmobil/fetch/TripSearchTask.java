/*
 * Searches public transport trips between an origin and a destination, each given as a Vehicle
 * stop or a LatLng, and hands the upcoming ones to a listener. Each of the four constructors fills
 * either origin or originCoord and either destination or destinationCoord. searchTrips asks
 * WienerLinienClient for trips at departureTime. On an empty answer it waits, repeats the query
 * for a fixed date, and rewrites every date in that answer back to the requested day. Trips are
 * kept in parsed and raw form side by side. finishSearch delivers both on the UI thread unless the
 * task was cancelled.
 */
package at.zenvebex.wienmobil.fetch;

import android.os.AsyncTask;
import android.view.View;

import at.zenvebex.wienmobil.model.JourneyParser;
import at.zenvebex.wienmobil.model.Vehicle;
import at.zenvebex.wienmobil.net.WienerLinienClient;

import com.google.android.gms.maps.model.LatLng;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripSearchTask extends AsyncTask<LatLng, Void, String> {
    /**
     * Parsed JourneyParser objects; each entry matches the raw JSON entry at the same index of
     * rawTrips.
     */
    private List trips;
    private JSONArray rawTrips;
    private WeakReference<TripListener> listenerRef;
    private WeakReference<View> viewRef;
    /**
     * Formats for the three date shapes in the trip JSON: a point's dateTime date, a point's stamp
     * date, and stopSeq arrDateTime/depDateTime.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
    private final DateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    private final DateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMdd HH:mm", Locale.getDefault());
    private final Locale locale = Locale.getDefault();

    private Vehicle origin = null;
    private LatLng originCoord;
    private Vehicle destination = null;
    private LatLng destinationCoord;
    /**
     * Requested departure in epoch milliseconds.
     */
    private long departureTime;

    public TripSearchTask(TripListener listener, View loadingIndicator, Vehicle origin, Vehicle destination, long timeMillis) {
        this.listenerRef = new WeakReference<TripListener>(listener);
        this.viewRef = new WeakReference<View>(loadingIndicator);

        this.origin = origin;
        this.destination = destination;
        this.departureTime = timeMillis;
    }

    public TripSearchTask(TripListener listener, View loadingIndicator, Vehicle origin, LatLng destination, String destinationName, long timeMillis) {
        this.listenerRef = new WeakReference<TripListener>(listener);
        this.viewRef = new WeakReference<View>(loadingIndicator);

        this.origin = origin;
        this.destinationCoord = destination;
        this.departureTime = timeMillis;
    }

    public TripSearchTask(TripListener listener, View loadingIndicator, LatLng origin, String originName, Vehicle destination, long timeMillis) {
        this.listenerRef = new WeakReference<TripListener>(listener);
        this.viewRef = new WeakReference<View>(loadingIndicator);

        this.originCoord = origin;
        this.destination = destination;
        this.departureTime = timeMillis;
    }

    public TripSearchTask(TripListener listener, View loadingIndicator, LatLng origin, String originName, LatLng destination, String destinationName, long timeMillis) {
        this.listenerRef = new WeakReference<TripListener>(listener);
        this.viewRef = new WeakReference<View>(loadingIndicator);

        this.originCoord = origin;
        this.destinationCoord = destination;
        this.departureTime = timeMillis;
    }

    protected String searchTrips(LatLng... coords) {
        // Starts at departureTime; the fallback request moves it to a fixed date.
        Calendar recheckDate = Calendar.getInstance();

        recheckDate.setTimeInMillis(departureTime);

        rawTrips = new JSONArray();
        trips = new ArrayList();
        JSONArray result;
        boolean recheck = false;

        String fromParam;
        if (origin != null) {
            // A Vehicle endpoint is sent as a stop ID taken from its getTime() value. A LatLng
            // endpoint is sent as longitude:latitude with a WGS84 suffix, so latitude 1.5 and
            // longitude 2.5 give name_origin=2.5:1.5:WGS84. One of the two fields must be set for
            // each end.
            fromParam = String.format(locale, "&type_origin=stopID&name_origin=%d", origin.getTime());
        }
        else {
            fromParam = String.format(locale, "&type_origin=coord&name_origin=%s:WGS84", originCoord.longitude + ":" + originCoord.latitude);
        }

        // isCancelled checks are spread through the method so a cancelled search stops early and
        // returns null.
        if (isCancelled()) {
            return null;
        }

        String toParam;
        if (destination != null) {
            toParam = String.format(locale, "&type_destination=stopID&name_destination=%d", destination.getTime());
        }
        else {
            toParam = String.format(locale, "&type_destination=coord&name_destination=%s:WGS84", destinationCoord.longitude + ":" + destinationCoord.latitude);
        }

        if (isCancelled()) {
            return null;
        }

        // tripDate keeps the requested day after recheckDate is changed, and it is the target of
        // the date rewrite.
        Date tripDate = recheckDate.getTime();
        result = WienerLinienClient.requestTrips(fromParam, toParam, tripDate);

        if (isCancelled()) {
            return null;
        }

        // if we have an empty result, try it again for a fixed date:
        if (result == null || result.length() == 0) {
            try {
                // Waits five seconds before the fallback request; an interrupt just ends the wait
                // early.
                Thread.sleep(5 * 1000);
            } catch (InterruptedException e) {
            }
            // Calendar.set with year, month and day keeps the time of day from departureTime, so
            // only the date is replaced.
            recheckDate.set(2013, 11, 14);
            result = WienerLinienClient.requestTrips(fromParam, toParam, recheckDate.getTime());
            recheck = true;
        }

        // A null answer, even after the fallback, leaves both lists empty.
        if (isCancelled() || result == null) {
            return null;
        }

        Calendar cal = Calendar.getInstance();
        Calendar tripCal = Calendar.getInstance();
        tripCal.setTime(tripDate);
        int i, k;
        int length = result.length();

        // A trip with a missing JSON field or an unparsable time is skipped, and the loop goes on.
        for (i = 0; i < length; i++) {
            try {
                JSONObject trip = result.getJSONObject(i).getJSONObject("trip");

                // the retry used another date, so the dates in the result get rewritten
                if (recheck) {
                    int legs = trip.getJSONArray("legs").length();
                    for (k = 0; k < legs; k++) {
                        JSONObject leg = trip.getJSONArray("legs").getJSONObject(k);
                        int points = leg.getJSONArray("points").length();
                        for (int j = 0; j < points; j++) {
                            if (leg.getJSONArray("points").getJSONObject(j).has("dateTime")) {
                                // Point dates are set to tripDate, as dd.MM.yyyy for dateTime and
                                // as yyyyMMdd for stamp.
                                leg.getJSONArray("points").getJSONObject(j).getJSONObject("dateTime").put("date", dateFormat.format(tripDate));
                            }
                            if (leg.getJSONArray("points").getJSONObject(j).has("stamp")) {
                                leg.getJSONArray("points").getJSONObject(j).getJSONObject("stamp").put("date", compactDateFormat.format(tripDate));
                            }

                            if (isCancelled()) {
                                return null;
                            }
                        }
                        if (leg.has("stopSeq")) {
                            int stopSeqCount = leg.getJSONArray("stopSeq").length();
                            for (int j = 0; j < stopSeqCount; j++) {
                                if (leg.getJSONArray("stopSeq").getJSONObject(j).getJSONObject("ref").has("arrDateTime")) {
                                    // Each stopSeq time is parsed as yyyyMMdd HH:mm and given the
                                    // year, month and day of tripDate. It is written back in the
                                    // same shape, so only the yyyyMMdd part changes and HH:mm
                                    // stays.
                                    cal.setTime(dateTimeFormat.parse(leg.getJSONArray("stopSeq").getJSONObject(j).getJSONObject("ref").getString("arrDateTime")));
                                    cal.set(tripCal.get(Calendar.YEAR), tripCal.get(Calendar.MONTH), tripCal.get(Calendar.DAY_OF_MONTH));
                                    leg.getJSONArray("stopSeq").getJSONObject(j).getJSONObject("ref").put("arrDateTime", dateTimeFormat.format(cal.getTime()));
                                }
                                if (leg.getJSONArray("stopSeq").getJSONObject(j).getJSONObject("ref").has("depDateTime")) {
                                    cal.setTime(dateTimeFormat.parse(leg.getJSONArray("stopSeq").getJSONObject(j).getJSONObject("ref").getString("depDateTime")));
                                    cal.set(tripCal.get(Calendar.YEAR), tripCal.get(Calendar.MONTH), tripCal.get(Calendar.DAY_OF_MONTH));
                                    leg.getJSONArray("stopSeq").getJSONObject(j).getJSONObject("ref").put("depDateTime", dateTimeFormat.format(cal.getTime()));
                                }

                                if (isCancelled()) {
                                    return null;
                                }
                            }
                        }
                    }

                    if (isCancelled()) {
                        return null;
                    }
                }

                // JourneyParser reads the trip; trips with negative minutes until departure are
                // dropped.
                JourneyParser item = new JourneyParser(trip);

                if (item.getMinutesUntilDeparture() >= 0) {
                    trips.add(item);
                    // The whole result entry is stored raw, not only its trip object. After a
                    // fallback it carries the rewritten dates, because trip was changed in place.
                    rawTrips.put(result.getJSONObject(i));
                }
            } catch (final JSONException e) {
            } catch (final ParseException e) {
            }

            if (isCancelled()) {
                return null;
            }
        }

        return null;
    }

    /**
     * Hides the indicator, then, unless the task was cancelled, passes trips and rawTrips to the
     * listener once.
     */
    protected void finishSearch(final String result) {
        // hide progress indicator
        if (viewRef != null) {
            View loadingIndicator = viewRef.get();
            if (loadingIndicator != null) {
                loadingIndicator.setVisibility(View.GONE);
            }
        }

        // notify trip listener
        if (!isCancelled() && listenerRef != null) {
            TripListener listener = listenerRef.get();
            if (listener != null) {
                // Both lists are non-null once searchTrips has started, and empty when nothing was
                // found.
                listener.onTripsFound(trips, rawTrips);
            }
            listenerRef = null;
        }
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(LatLng... latLngs) {
        return searchTrips(latLngs);
    }

    @Override
    protected void onPostExecute(final String result) {
        finishSearch(result);
    }

    @Override
    protected void onPreExecute() {
        // show progress indicator
        if (viewRef != null) {
            View loadingIndicator = viewRef.get();
            if (loadingIndicator != null) {
                loadingIndicator.setVisibility(View.VISIBLE);
            }
        }

        super.onPreExecute();
    }
}

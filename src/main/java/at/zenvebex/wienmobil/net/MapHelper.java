/*
 * Static helpers for map display and routing: composing marker bitmaps and cluster badges,
 * fetching routes from the Google Directions and MapQuest directions services, looking up
 * addresses through the Vienna open-data address service, and checking connectivity. Both route
 * methods read the whole response through readJsonStream, turn encoded polyline strings into
 * points with decodePolyline, and build a RouteLeg with duration in minutes and distance in
 * kilometres; network or JSON errors give null instead of an exception. geocodeAddress gives back
 * an empty or partial list on failure. The network methods block on the calling thread.
 */
package at.zenvebex.wienmobil.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import at.zenvebex.wienmobil.R;
import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.model.MapMarker;
import at.zenvebex.wienmobil.model.RouteLeg;
import at.zenvebex.wienmobil.model.TravelMode;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapHelper {

    private static Paint paint;
    /**
     * Created lazily and shared by all calls, so its text size comes from the resources of the
     * first Context passed to drawClusterCount.
     */
    private static Paint textPaint;

    /**
     * Draws the icon resource over a mutable copy of the base resource.
     * An icon id of 0 or transparent leaves the base unchanged.
     */
    public static Bitmap overlayIcon(Context context, int baseId, int iconId) {
        // decodeResource returns an immutable bitmap, and a Canvas needs a mutable one, hence the
        // mutable ARGB_8888 copy.
        Bitmap base = BitmapFactory.decodeResource(context.getResources(), baseId).
                copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(base);

        if (iconId > 0 && iconId != android.R.color.transparent) {

            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), iconId).
                    copy(Bitmap.Config.ARGB_8888, true);

            // The icon is drawn unscaled at the top-left corner, so any part extending past the
            // base's size is clipped.
            canvas.drawBitmap(icon, 0, 0, new Paint());
            // The temporary icon's pixels are freed right away; only the base bitmap is returned
            // to the caller.
            icon.recycle();
        }
        return base;
    }

    public static RouteLeg getDirections(LatLng start, LatLng stop) {
        // The mode comes from AppSettings.getUserType and is inserted into the request as the
        // Directions mode value.
        return getDirections(start, stop, AppSettings.getUserType());
    }

    public static RouteLeg getDirections(LatLng start, LatLng stop, String mode) {
        RouteLeg leg = null;
        try {
            // Coordinates are turned into text with String.valueOf, which always uses '.' as the
            // decimal separator whatever the locale; the mode is inserted without URL encoding.
            URL link = new URL(String.format("http://maps.googleapis.com/maps/api/directions/json?origin=%s,%s&destination=%s,%s&sensor=true&mode=%s",
                    String.valueOf(start.latitude),
                    String.valueOf(start.longitude),
                    String.valueOf(stop.latitude),
                    String.valueOf(stop.longitude),
                    mode));

            JSONObject response;
            // try-with-resources closes the stream even when parsing throws.
            try (InputStream data = link.openStream()) {
                response = readJsonStream(data);
            }
            if (response != null) {
                if (response.has("routes")) {
                    // isNull is also true for an index past the end, so an empty routes array
                    // leads to a null leg.
                    if (!response.getJSONArray("routes").isNull(0)) {
                        if (response.getJSONArray("routes").getJSONObject(0).has("legs")) {
                            if (!response.getJSONArray("routes").getJSONObject(0).getJSONArray("legs").isNull(0)) {
                                if (response.getJSONArray("routes").getJSONObject(0).getJSONArray("legs").getJSONObject(0).has("steps")) {

                                    // Only the first leg of the first route is used.
                                    List<LatLng> path = new ArrayList<LatLng>();

                                    JSONObject legNode = response.getJSONArray("routes").getJSONObject(0).getJSONArray("legs").getJSONObject(0);
                                    JSONArray pathPoints = legNode.getJSONArray("steps");
                                    if (pathPoints != null && pathPoints.length() > 0) {
                                        for (int i = 0; i < pathPoints.length(); i++) {
                                            if (pathPoints.isNull(i)) continue;
                                            JSONObject step = pathPoints.getJSONObject(i);
                                            // A step without a polyline object makes getJSONObject
                                            // throw, which turns the whole route into null.
                                            if (step.getJSONObject("polyline").has("points")) {
                                                path.addAll(decodePolyline(step.getJSONObject("polyline").getString("points")));
                                            }
                                        }
                                    }

                                    // Any mode other than the three matched below, such as
                                    // "transit", is labelled CAR.
                                    TravelMode travelMode = TravelMode.CAR;
                                    if (mode.equals("walking")) travelMode = TravelMode.WALKING;
                                    else if (mode.equals("driving")) travelMode = TravelMode.CAR;
                                    else if (mode.equals("bicycling")) travelMode = TravelMode.BIKE;

                                    // Duration is divided by 60 and distance by 1000: values 930
                                    // and 2450 give 15.5 minutes and 2.45 km.
                                    leg = new RouteLeg(path,
                                            legNode.getJSONObject("duration").getDouble("value") / 60.0,
                                            legNode.getJSONObject("distance").getDouble("value") / 1000.0,
                                            travelMode
                                    );
                                }
                            }
                        }
                    }
                }
            }
        } catch (MalformedURLException ex) {
            leg = null;
        } catch (IOException | JSONException ex) {
            // Both catch blocks give null; the cause is not passed on to the caller.
            leg = null;
        }
        return leg;
    }

    /**
     * from and to are inserted into the URL without encoding, so they must already be valid query
     * text.
     */
    public static RouteLeg getMapQuestRoute(String from, String to, String mode) {

        TravelMode travelMode = TravelMode.CAR;
        if (mode.equals("walking")) travelMode = TravelMode.WALKING;
        else if (mode.equals("driving")) travelMode = TravelMode.CAR;
        else if (mode.equals("bicycling")) travelMode = TravelMode.BIKE;

        // CAR keeps fastest because the switch below has no CAR case and no default.
        RouteType routeType = RouteType.fastest;
        switch(travelMode) {
            case WALKING:
                routeType = RouteType.pedestrian;
                break;
            case BIKE:
                routeType = RouteType.bicycle;
                break;
        }

        RouteLeg leg = null;
        try {
            // The distance below is passed through unscaled, in line with unit=k in this request,
            // and outShapeFormat=cmp asks for the shape in the compressed form that decodePolyline
            // reads.
            URL link = new URL(String.format("http://open.mapquestapi.com/directions/v2/route?key=%s&ambiguities=ignore&from=%s&to=%s&fullShape=true&manMaps=false&unit=k&routeType=%s&narrativeType=none&destinationManeuverDisplay=false&roadGradeStrategy=FAVOR_ALL_HILLS&outShapeFormat=cmp",
                    "YOUR_MAPQUEST_KEY",
                    from,
                    to,
                    routeType.name()));

            JSONObject response;
            try (InputStream data = link.openStream()) {
                response = readJsonStream(data);
            }
            // Both a missing route key and a JSON null route give a null leg.
            if(response != null && (response.has("route") && !response.isNull("route"))) {
                // time is divided by 60 only: 600 gives 10.0 minutes.
                leg = new RouteLeg(
                        decodePolyline(response.getJSONObject("route").getJSONObject("shape").getString("shapePoints")),
                        response.getJSONObject("route").getDouble("time") / 60.0,
                        response.getJSONObject("route").getDouble("distance"),
                        travelMode
                );
            }
        } catch (MalformedURLException ex) {
            leg = null;
        } catch (IOException | JSONException ex) {
            leg = null;
        }

        return leg;
    }

    /**
     * Each feature in the response becomes a MapMarker built from its address text, a postal code
     * and its two coordinates.
     */
    public static List<MapMarker> geocodeAddress(String query) {
        List<MapMarker> results = new ArrayList<>();

        BasicHttpParams httpParams = new BasicHttpParams();
        // 2 * 60 * 1000 = 120000 ms, used as both connect and read timeout.
        final int CON_TIMEOUT = 2 * 60 * 1000;
        HttpConnectionParams.setConnectionTimeout(httpParams, CON_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, CON_TIMEOUT);
        HttpClient client = new DefaultHttpClient(httpParams);
        HttpGet get = null;
        try {

            BasicResponseHandler responseHandler = new BasicResponseHandler();
            // If URLEncoder throws, its UnsupportedEncodingException is an IOException caught
            // below while get is still null, which is why the abort is null-checked.
            get = new HttpGet(String.format("http://data.wien.gv.at/daten/OGDAddressService.svc/GetAddressInfo?Crs=EPSG:4326&Address=%s",
                    URLEncoder.encode(query, "utf8")));

            // BasicResponseHandler throws HttpResponseException, an IOException, for any status of
            // 300 or above, so an HTTP error also ends in an empty list.
            String jsonString = client.execute(get, responseHandler);
            if (jsonString != null) {

                JSONObject json = new JSONObject(jsonString);
                // A JSONException on any feature, such as one without Adresse, ends the loop, and
                // the markers added before it are still returned.
                for (int i = 0, count = json.getJSONArray("features").length(); i < count; i++) {
                    JSONObject info = json.getJSONArray("features").getJSONObject(i).getJSONObject("properties");
                    // PLZ is preferred; otherwise the code is built as "1" + Bezirk + "0", so
                    // Bezirk "07" gives 1070. A parse failure is swallowed and leaves 0.
                    int postalCode = 0;
                    try {
                        if (!info.isNull("PLZ") && !info.getString("PLZ").equals(""))
                            postalCode = Integer.parseInt(info.getString("PLZ"));
                        else if (!info.isNull("Bezirk") && !info.getString("Bezirk").equals(""))
                            postalCode = Integer.parseInt(String.format("1%s0", info.getString("Bezirk")));
                    } catch (Exception ex) {
                    }
                    // GeoJSON stores coordinates as longitude then latitude, so index 1 is passed
                    // before index 0.
                    MapMarker marker = new MapMarker(info.getString("Adresse"), postalCode,
                            json.getJSONArray("features").getJSONObject(i).getJSONObject("geometry").getJSONArray("coordinates").getDouble(1),
                            json.getJSONArray("features").getJSONObject(i).getJSONObject("geometry").getJSONArray("coordinates").getDouble(0));
                    results.add(marker);
                }

            }

        } catch (IOException ex) {
            if (get != null) get.abort();
        } catch (JSONException ex) {
        }

        // Both exception types are caught above, so shutdown runs on every path and releases the
        // client's connections.
        client.getConnectionManager().shutdown();

        return results;
    }

    /**
     * Reads the whole stream as text in the platform's default charset and parses it as one JSON
     * object; the stream is not closed here.
     */
    public static JSONObject readJsonStream(InputStream stream) throws IOException,
            JSONException {
        InputStreamReader reader = new InputStreamReader(stream);
        StringBuilder builder = new StringBuilder();
        char[] buf = new char[1024];
        int numRead;
        while ((numRead = reader.read(buf)) != -1) {
            String readData = String.valueOf(buf, 0, numRead);
            builder.append(readData);
            buf = new char[1024];
        }

        JSONObject json = new JSONObject(builder.toString());
        return json;
    }

    /**
     * Also true while a connection is still being set up, so it does not promise that a request
     * will succeed.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Writes clusterCount + 1 over a mutable copy of the base image, so a count of 4 shows "5".
     */
    public static Bitmap drawClusterCount(Context context, int baseId, int clusterCount) {
        Bitmap base = BitmapFactory.decodeResource(context.getResources(), baseId).
                copy(Bitmap.Config.ARGB_8888, true);

        if (paint == null) paint = new Paint();

        Canvas canvas = new Canvas(base);
        // Configured once; later calls reuse this paint even if they pass a different Context.
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setColor(android.graphics.Color.WHITE);
            textPaint.setAlpha(255);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC));
            textPaint.setTextSize(context.getResources().getDimension(R.dimen.cluster_text_size_medium));
        }

        // The text is centred on 62.5% of the width with its baseline at half the height: an 80x80
        // base gives x = 50, y = 40.
        float y = base.getHeight() * 0.5f;
        float x = base.getWidth() * 0.625f;
        canvas.drawText(String.valueOf(clusterCount + 1), x, y, textPaint);

        return base;
    }

    // Decodes an encoded polyline (5 decimal digits precision) into coordinates.
    private static List<LatLng> decodePolyline(String encoded) {
        // Each point is two variable-length values, latitude then longitude, each a delta added to
        // the running totals in lat and lng. Input that ends partway through a value throws
        // StringIndexOutOfBoundsException, which propagates to the caller.
        List<LatLng> path = new ArrayList<LatLng>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        while (index < len) {
            int shift = 0, result = 0;
            while (true) {
                // A character minus 63 gives a 6-bit chunk: the low 5 bits are data, stored least
                // significant group first, and 0x20 marks that another chunk follows. 'A' (65)
                // gives 2, which has no continuation bit, so result is 2.
                int b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
                if (b < 0x20) break;
            }

            // The low bit is the sign: result 2 gives +1, while result 3 gives ~1 = -2 and result
            // 1 gives ~0 = -1.
            lat += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);

            shift = 0;
            result = 0;

            while (true) {
                int b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
                if (b < 0x20) break;
            }
            lng += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            // The totals are in units of 1e-5 degrees, so a total of 1 becomes 0.00001.
            path.add(new LatLng(lat / 100000.0, lng / 100000.0));
        }
        return path;
    }

}

/*
 * Builds a text describing a place, an event or the user's home position, adds a shortened map
 * link and a line from the app resources, and starts an ACTION_SEND activity with it. onPreExecute
 * clears the GPS flag, creates the Geocoder and shows a spinner. doInBackground runs buildMessage,
 * which fills the message field, and onPostExecute dismisses the spinner and sends that text. The
 * constructor chosen decides the branch: a PlaceInfo, an Event, or neither for the home position.
 */
package at.zenvebex.wienmobil.fetch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import at.zenvebex.wienmobil.R;
import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.model.Event;
import at.zenvebex.wienmobil.model.PlaceInfo;
import at.zenvebex.wienmobil.model.Vehicle;
import at.zenvebex.wienmobil.social.AppUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONObject;

public class LocationShareTask extends AsyncTask<Void, Void, String> {

    private Activity activity;
    private ProgressDialog progressDialog;
    /**
     * Set when no home position appeared within the wait; shareMessage then shows a toast but
     * still shares.
     */
    private boolean gpsUnavailable;
    private final Locale locale = Locale.getDefault();
    private Event eventItem;
    private PlaceInfo place;
    private Vehicle stop;
    private Geocoder geocoder;
    /**
     * Written on the worker thread by buildMessage and read in shareMessage; the text travels
     * here, not in the task result.
     */
    private String message = "";

    public LocationShareTask(Activity activity) {
        this.activity = activity;
        eventItem = null;
        place = null;
        stop = null;
    }

    public LocationShareTask(Activity activity, PlaceInfo place) {
        this.activity = activity;
        this.place = place;
        this.eventItem = null;
        stop = null;
    }

    public LocationShareTask(Activity activity, Event eventItem) {
        this.activity = activity;
        this.eventItem = eventItem;
        this.place = null;
        stop = null;
    }

    /**
     * shorten google maps url
     */
    private String shortenLink(String coords) {
        // Posts a JSON body with longUrl set to a maps query URL to the service named in
        // R.string.short_link_url and returns the id field of the JSON reply. Any exception, or a
        // reply without id, falls back to the long maps URL.
        HttpURLConnection conn = null;
        // coords is URL-encoded, so a value such as 1.5,2.5 goes into the q parameter as
        // 1.5%2C2.5.
        String url = String.format(Locale.getDefault(), "http://maps.google.com/maps?q=%s", Uri.encode(coords));
        String newUrl;
        Scanner scanner = null;

        try {
            conn = (HttpURLConnection)new URL(activity.getResources().getString(R.string.short_link_url)).openConnection();
            conn.addRequestProperty("User-Agent", "Mozilla");
            conn.addRequestProperty("Content-Type", "application/json");
            conn.setRequestMethod("POST");

            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.writeBytes(new JSONObject().put("longUrl", url).toString());
            wr.flush();
            wr.close();

            DataInputStream response = new DataInputStream(conn.getInputStream());
            scanner = new Scanner(response);
            StringBuilder building = new StringBuilder();
            // Scanner splits on whitespace and the tokens are joined with nothing between them, so
            // whitespace is dropped before the reply is parsed.
            while (scanner.hasNext()) {
                building.append(scanner.next());
            }

            JSONObject obj = new JSONObject(building.toString());
            if (obj.has("id")) {
                newUrl = obj.getString("id");
            }
            else {
                newUrl = url;
            }

            try {
                scanner.close();
            } catch (Exception jse) {
            }
        }
        catch (Exception e) {
            newUrl = url;
        }
        finally {
            if (scanner != null) {
                scanner.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return newUrl;
    }

    /**
     * Fills message and always returns an empty string. A place links by its position, or by its
     * search text plus the city name when it has no position. An event links by its address and
     * postal code. With neither, it waits for the home position and reverse-geocodes it. The map
     * link and the app line are appended last.
     */
    protected String buildMessage(final Void... args) {
        message = "";
        String coords = null;

        if (place != null) {
            if (place.getPosition() != null) {
                coords = shortenLink(String.valueOf(place.getLatitude()) + "," + String.valueOf(place.getLongitude()));
            }
            else if (place.getSearchText() != null) {
                coords = shortenLink(place.getSearchText() + ",Wien, Östereich");
            }

            message += place.getDisplayName() + "\n" + place.getSearchText();
        }
        else if (eventItem != null) {
            // With address A and postal code P the link query becomes "A, P Wien, Östereich".
            String addr = "";
            if (eventItem.getLocationAddress() != null) {
                addr += eventItem.getLocationAddress();
            }
            if (eventItem.getLocationPlz() != null) {
                addr += ", " + eventItem.getLocationPlz() + " Wien" + ", ";
            }

            // shorten link:
            coords = shortenLink(addr + "Östereich");

            message += eventItem.getDisplayName() + "\n" + (eventItem.getLocationAddress() != null ? eventItem.getLocationAddress() : "");
            if (eventItem.getLocationPlz() != null) {
                message += ", " + eventItem.getLocationPlz() + " Wien";
            }
        }
        else if (stop != null) {
            coords = shortenLink(String.valueOf(stop.getLatitude()) + "," + String.valueOf(stop.getLongitude()));

            message += stop.getDisplayName() + "\n" + stop.getDirection();
        }
        else {
            try {
                int count = 0;
                // wait for gps signal
                while (AppSettings.homeLatLng == null && count < 5000) {
                    Thread.sleep(1000);
                    count += 1000;
                }

                if (AppSettings.homeLatLng != null) {
                    // find street
                    List<Address> streets = geocoder.getFromLocation(AppSettings.homeLatLng.latitude, AppSettings.homeLatLng.longitude, 1);

                    // assume we got one street
                    if (streets.size() > 0) {
                        // The first address line becomes both the message and the query for the
                        // map link.
                        message = AppUtils.getFirstAddressLine(streets.get(0));
                        coords = shortenLink(message);
                    }
                }
                else {
                    gpsUnavailable = true;
                }
            }
            catch (IOException e) {
            }
            catch (InterruptedException e) {
            }
        }

        // coords stays null when no branch produced a link, for example a place with neither
        // position nor search text.
        if (coords != null) {
            message += "\n\nMap link: " + coords;
        }

        message += "\n\n" + activity.getResources().getString(R.string.our_app);

        return "";
    }

    /**
     * open send dialog
     */
    protected void shareMessage(final String result) {
        // hide progress indicator
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // The toast only informs; the share still goes out, holding just the app line when no
        // position was found.
        if (gpsUnavailable) {
            Toast.makeText(activity, activity.getResources().getString(R.string.gps_not_available), Toast.LENGTH_SHORT).show();
        }

        // A user-set prefix from preferences, empty by default, comes before the built message in
        // the shared text.
        String defaultMessage = AppSettings.preferences.getString("pref_send_position_default_message", "");

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, defaultMessage + " \n" + message);
        sendIntent.setType("text/plain");

        activity.startActivity(sendIntent);
    }

    @Override
    protected String doInBackground(Void... voids) {
        return buildMessage(voids);
    }

    @Override
    protected void onPostExecute(final String result) {
        shareMessage(result);
    }

    @Override
    protected void onPreExecute() {
        gpsUnavailable = false;

        // Created here on the UI thread before buildMessage uses it on the worker thread.
        geocoder = new Geocoder(activity, locale);

        // progress indicator
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        super.onPreExecute();
    }
}

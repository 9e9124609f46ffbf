/*
 * Downloads an RSS event search from a city web service on a background thread and turns each item
 * with a usable georss point into an Event. The constructor stores the search filters and weak
 * references to the listener and a loading view. onPreExecute shows the view and raises the static
 * loading flag, doInBackground runs loadEvents to fill items, and onPostExecute hides the view,
 * clears the flag and hands items to the listener. Items whose first media:content is an image are
 * listed before the rest.
 */
package at.zenvebex.wienmobil.fetch;

import android.os.AsyncTask;
import android.view.View;

import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.model.Event;
import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.net.WebApi;
import at.zenvebex.wienmobil.projection.MapPos;
import at.zenvebex.wienmobil.projection.ViennaProjection;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EventFeedTask extends AsyncTask<Void, Void, String> {
    /**
     * Shared across all instances: set in onPreExecute and cleared in finishLoad, so callers can
     * tell a load is running.
     */
    public static boolean loading = false;

    /**
     * Filled by loadEvents on the worker thread and read by finishLoad on the UI thread; holds
     * Event objects.
     */
    private List items;
    private String query;
    private String category;
    private String district;
    private long fromDate;
    private long toDate;
    private Period period;
    /**
     * Weak references so a pending task does not keep the listener or view alive; either may be
     * gone by the time the load ends.
     */
    private WeakReference<EventFeedListener> listenerRef;
    private WeakReference<View> viewRef;
    /**
     * A single Place of the EVENTS category, used as the source of every Event built here.
     */
    private static final Place eventSource = new Place(CategoryType.EVENTS);

    public EventFeedTask(EventFeedListener listener, View loadingIndicator, String query, String category, String district, Period period, long fromDate, long toDate) {
        this.query = query;
        this.category = category;
        this.district = district;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.period = period;

        this.listenerRef = new WeakReference<EventFeedListener>(listener);
        this.viewRef = new WeakReference<View>(loadingIndicator);
    }

    /**
     * Always returns null; the outcome is the items field. A null filter or a non-positive date
     * leaves items empty, and URL or network failures end with an empty or partly filled list
     * rather than an error.
     */
    protected String loadEvents(final Void... params) {
        // Reset before the checks so the listener gets an empty list, not null, when a filter is
        // missing.
        items = new ArrayList();

        if (query != null && category != null && district != null && period != null && fromDate > 0 && toDate > 0) {
            // fromDate and toDate are epoch milliseconds, formatted as dd.MM.yyyy in the device's
            // time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
            URL url = null;

            try {
                // The search words, encoded as a UTF-8 URL parameter, go in twice and the category
                // twice; period.name() fills hmwd.
                String words = URLEncoder.encode(query, "UTF-8");
                url = new URL(String.format("http://www.wien.gv.at/vadb/internet/AdvPrSrv.asp?Layout=rss-vadb_neu&Type=R&NSatz=ja&Zaehler=X&return=&WORT1=%s&WORT2=%s&HAUPTKATEGORIEN=%s&KATEGORIE_ID=%s&Bezirk1=%s&Suchbegriff=,&suchen=Suchen&hmwd=%s&vie_range-from=%s&vie_range-to=%s",
                        words, words, this.category, this.category, district, period.name(), dateFormat.format(fromDate), dateFormat.format(toDate)));
            } catch (final MalformedURLException e) {
                // A malformed URL or missing UTF-8 support abandons the load with items empty.
                return null;
            } catch (final UnsupportedEncodingException e) {
                return null;
            }

            // Holds located events without an image so they can be appended after the image
            // events.
            List noImage = new ArrayList();

            try {
                // The item nodes of the feed; a null or empty list skips all parsing.
                final NodeList wlEvents = WebApi.parseXmlElements(url.openStream(), "item");
                if (wlEvents != null && wlEvents.getLength() > 0) {
                    MapPos pos;
                    ViennaProjection projection = new ViennaProjection();

                    for (int i = 0; i < wlEvents.getLength(); i++) {
                        // Skips non-element nodes such as text between items.
                        if (wlEvents.item(i).getNodeType() == Node.ELEMENT_NODE) {
                            Element elEvent = (Element)wlEvents.item(i);

                            NodeList imageObject = elEvent.getElementsByTagName("media:content");
                            String geopointData = WebApi.getElementText("georss:point", elEvent);
                            // Empty or absent georss:point text counts as no position.
                            if (geopointData == null || geopointData.equals(""))
                                geopointData = null;
                            else
                                geopointData = geopointData.trim();

                            double lat = 0, lon = 0;
                            if (geopointData != null) {
                                try {
                                    // The point is two numbers separated by a space; commas become
                                    // dots so decimal-comma values still parse. The pair goes
                                    // through ViennaProjection, whose y becomes lat and whose x
                                    // becomes lon.
                                    String[] coords = geopointData.replace(",", ".").split(" ");
                                    pos = projection.project(Double.parseDouble(coords[0]), Double.parseDouble(coords[1]));
                                    lat = pos.y;
                                    lon = pos.x;
                                }
                                catch (final Exception e) {
                                }
                            }

                            // A failed parse or projection leaves lat and lon at 0, and any event
                            // with either coordinate exactly 0 is dropped.
                            if (lat != 0 && lon != 0) {
                                if (imageObject.getLength() > 0) {
                                    // Only the first media:content element is checked; its media
                                    // attribute must equal image for the event to go in the front
                                    // list.
                                    if (((Element)imageObject.item(0)).getAttribute("media").equals("image")) {
                                        items.add(new Event(eventSource, elEvent, lat, lon));
                                    }
                                    else {
                                        noImage.add(new Event(eventSource, elEvent, lat, lon));
                                    }
                                }
                                else {
                                    noImage.add(new Event(eventSource, elEvent, lat, lon));
                                }
                            }
                        }
                    }

                    // events with an image come first
                    items.addAll(noImage);
                }
            }
            catch (final Exception e) {
            }
        }

        return null;
    }

    /**
     * Runs on the UI thread after loadEvents. The listener is called at most once, because
     * listenerRef is nulled afterwards.
     */
    protected void finishLoad(final String result) {
        EventFeedTask.loading = false;

        // hide progress indicator
        if (viewRef != null) {
            View loadingIndicator = viewRef.get();
            if (loadingIndicator != null) {
                loadingIndicator.setVisibility(View.GONE);
            }
        }

        // notify event listener
        if (listenerRef != null) {
            EventFeedListener listener = listenerRef.get();
            if (listener != null) {
                // items is the list built in loadEvents, possibly empty.
                listener.onEventsLoaded(items);
            }
            listenerRef = null;
        }

        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(Void... voids) {
        return loadEvents(voids);
    }

    @Override
    protected void onPostExecute(final String result) {
        finishLoad(result);
    }

    @Override
    protected void onPreExecute() {
        // Raised before the worker starts; finishLoad lowers it.
        EventFeedTask.loading = true;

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

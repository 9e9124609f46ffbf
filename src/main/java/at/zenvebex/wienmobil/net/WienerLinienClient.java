/*
 * Talks to a transit operator's open-data endpoints. parseTrips and requestTrips handle
 * trip-routing results as JSON, and loadDepartures builds the departure list for a stop.
 * loadDepartures first reads realtime monitor JSON for the given rbls into MapSelection entries,
 * then calls loadStopLines, whose SAX handlers add scheduled entries for lines the realtime data
 * lacked. It then sorts everything with RouteComparator and regroups the entries by line title.
 * isoDateTimeFormat is shared with DepartureXmlHandler, which parses its departure times with it.
 */
package at.zenvebex.wienmobil.net;

import at.zenvebex.wienmobil.comparators.RouteComparator;
import at.zenvebex.wienmobil.database.TransportType;
import at.zenvebex.wienmobil.model.JourneyParser;
import at.zenvebex.wienmobil.model.MapSelection;
import at.zenvebex.wienmobil.model.TimeInfo;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class WienerLinienClient {
	/**
	 * The pattern has no fraction or zone, so callers cut those off before parsing, and parsed
	 * times are read in the default time zone.
	 */
	static final DateFormat isoDateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
	/**
	 * dayFormat and timeFormat give the itdDate and itdTime query values; for example, a time of
	 * 7:05 formats as 0705.
	 */
	private static final DateFormat dayFormat = new SimpleDateFormat(
			"yyyyMMdd", Locale.US);
	private static final DateFormat timeFormat = new SimpleDateFormat("HHmm",
			Locale.US);

	/**
	 * Each array element must hold a trip object. At the first JSON error, reading stops and the
	 * trips read so far are returned.
	 */
	public static List parseTrips(String jsonString) {
		final List list = new ArrayList();
		try {
			final JSONArray linien = new JSONArray(jsonString);
			for (int i = 0; i < linien.length(); i++) {
				list.add(new JourneyParser(linien.getJSONObject(i)
						.getJSONObject("trip")));
			}
		} catch (JSONException e) {
		}
		return list;
	}

	public static List loadDepartures(String rbls, long stopId) {
		final List all = new ArrayList();
		final List items = new ArrayList();

		// Builds the rbl query part by trimming the parts, dropping empty ones and skipping
		// repeats found in the string built so far. For example, " 12, 34,12," gives
		// rbl=12&rbl=34&, while a value without a comma is used as it stands.
		String rblsString = "";
		if (!rbls.equals("")) {
			if (rbls.contains(",")) {
				final String[] splits = rbls.split(",");

				for (int i = 0; i < splits.length; i++) {
					splits[i] = splits[i].trim();
					if (!splits[i].equals("") && !rblsString.contains("rbl=" + splits[i] + "&")) {
						rblsString += "rbl=" + splits[i] + "&";
					}
				}
			} else {
				rblsString += "rbl=" + rbls + "&";
			}
		}
		// With no rbl values nothing is requested, and an empty list is returned.
		if (!rblsString.equals("")) {
			HttpURLConnection con = null;
			try {
				con = (HttpURLConnection) (new URL(
						String.format(
								"http://www.wienerlinien.at/ogd_realtime/monitor?%ssender=%s",
								rblsString, "YOUR_SENDER_ID")))
						.openConnection();
				con.setRequestMethod("GET");
				con.setConnectTimeout(60000);
				con.setDoOutput(false);
				con.connect();
				final JSONObject json = readJson(new BufferedInputStream(con
						.getInputStream()), Charset.forName("UTF-8"));
				if (json.has("data")
						&& json.getJSONObject("data").has("monitors")) {
					final JSONArray monitors = json.getJSONObject("data")
							.getJSONArray("monitors");
					for (int i = 0; i < monitors.length(); i++) {
						final JSONArray locationJSON = monitors
								.getJSONObject(i).getJSONObject("locationStop")
								.getJSONObject("geometry")
								.getJSONArray("coordinates");
						// Coordinates arrive as longitude then latitude, so index 1 is read before
						// index 0.
						final double lat = locationJSON.getDouble(1);
						final double lon = locationJSON.getDouble(0);

						for (int l = 0; l <  monitors.getJSONObject(i)
								.getJSONArray("lines").length(); l++) {
							final JSONObject lineJson = monitors.getJSONObject(
									i).getJSONArray("lines").getJSONObject(l);
							// Lines without a direction are skipped entirely.
							if (lineJson.isNull("towards")
									|| lineJson.getString("towards").equals("")) {
								continue;
							}
							final String towards = lineJson
									.getString("towards");
							final String name = lineJson.getString("name");

							MapSelection sel = null;
							// Reuses the entry with the same name and direction, so the same line
							// from several monitors merges into one entry. sel is null after the
							// loop when nothing matched.
							for (final Iterator it = all.iterator(); it
									.hasNext();) {
								sel = (MapSelection) it.next();
								if (sel.title.equals(name)
										&& sel.subtitle.equals(towards)) {
									break;
								} else {
									sel = null;
								}
							}
							if (sel == null) {
								sel = new MapSelection();
								sel.subtitle = lineJson.getString("towards");
								sel.title = lineJson.getString("name");
								sel.url = "";
								sel.setPosition(lat, lon);
								if (lineJson.has("direction")) {
									sel.setLabel(lineJson
											.getString("direction"));
								}
								// Type prefixes map to transport types, except ptMetro, which must
								// match exactly. Other types leave status unset.
								final String type = lineJson.getString("type");
								if (type.startsWith("ptBus")) {
									sel.status = TransportType.BUS;
								}
								else if (type.equals("ptMetro")) {
									sel.status = TransportType.SUBWAY;
								}
								else if (type.startsWith("ptTrain")) {
									sel.status = TransportType.TRAIN;
								}
								else if (type.startsWith("ptTram")) {
									sel.status = TransportType.TRAM;
								}
								
								all.add(sel);
							}
							// The line's barrierFree flag is the default for each departure,
							// replaced by the vehicle's own flag when that is present.
							final boolean notContainsLowFloor = lineJson
									.getBoolean("barrierFree");

							final JSONArray departures = lineJson
									.getJSONObject("departures").getJSONArray(
											"departure");
							for (int j = 0; j < departures.length(); j++) {
								final JSONObject json2 = departures
										.getJSONObject(j).getJSONObject(
												"departureTime");
								// The real time is preferred over the planned time, and only a
								// planned time marks the departure as not realtime. A departure
								// with neither time is skipped.
								boolean realtimeSupported = true;
								String timeString = "";
								if (json2.has("timeReal")) {
									timeString = json2.getString("timeReal");
								} else if (json2.has("timePlanned")) {
									timeString = json2
											.getString("timePlanned");
									realtimeSupported = false;
								}
								if (timeString.equals("")) {
									continue;
								}
								// Cuts the text at the first dot so that a fractional-second
								// suffix, and anything after it, never reaches isoDateTimeFormat.
								if (timeString.contains(".")) {
									timeString = timeString.substring(0,
											timeString.indexOf('.'));
								}
								boolean lowFloor = notContainsLowFloor;
								if (departures.getJSONObject(j).has("vehicle")
										&& departures.getJSONObject(j)
												.getJSONObject("vehicle")
												.has("barrierFree")) {
									lowFloor = departures.getJSONObject(j)
											.getJSONObject("vehicle")
											.getBoolean("barrierFree");
								}
								final TimeInfo ti = new TimeInfo(
										isoDateTimeFormat.parse(timeString)
												.getTime(),
										json2.getInt("countdown"), lowFloor,
										realtimeSupported);
								sel.items.add(ti);
							}
							// Removes an entry that is still empty after this line, so only
							// entries with times remain.
							if (sel.items.size() == 0) {
								all.remove(sel);
							}
						}
					}
				}
			} catch (IOException e) {
			} catch (JSONException e) {
			} catch (ParseException e) {
			} finally {
				if (con != null) {
					con.disconnect();
				}
			}

			// Runs even after a failed realtime read. It adds scheduled lines whose titles were
			// not found above.
			loadStopLines(all, stopId);

			Collections.sort(all, new RouteComparator());

			// Group entries of the same line: insert directly after the first entry with the same title
			for (final Iterator it = all.iterator(); it.hasNext();) {
				// index stays 0 only when nothing matches, since a match always gives i + 1. For
				// example, with items [13A, 2], another 13A goes in at index 1, giving [13A, 13A,
				// 2].
				final MapSelection sel = (MapSelection) it.next();
				int index = 0;
				for (int i = 0; i < items.size(); i++) {
					if (((MapSelection) items.get(i)).title.equals(sel.title)) {
						index = i + 1;
						break;
					}
				}
				if (index > 0) {
					items.add(index, sel);
				} else {
					items.add(sel);
				}
			}
		}

		return items;
	}

	/**
	 * Returns the trips array of the routing response, or null on a status other than 200, an
	 * empty entity or any failure. fromParam and toParam are appended to the query exactly as
	 * given, so they must carry their own & separators.
	 */
	public static JSONArray requestTrips(String fromParam, String toParam,
			Date date) {
		JSONArray tripsJson = null;
		HttpGet httpGet = null;
		final HttpClient httpClient;
		final BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 120000);
		HttpConnectionParams.setSoTimeout(params, 120000);
		httpClient = new DefaultHttpClient(params);

		httpGet = new HttpGet(
				String
						.format(
								"http://www.wienerlinien.at/ogd_routing/XML_TRIP_REQUEST2?outputFormat=JSON&locationServerActive=1&sessionID=0&itOptionsActive=1&ptOptionsActive=1&useProxFootSearch=1&coordListOutputFormat=list&coordOutputFormat=WGS84[DD.ddddd]&imparedOptionsActive=1&routeType=LEASTTIME&itdDate=%s&itdTime=%s%s%s",
								dayFormat.format(date), timeFormat
										.format(date), fromParam, toParam));
		try {
			final HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse != null) {
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					final HttpEntity entity = httpResponse.getEntity();
					String entityString = null;
					if (entity != null) {
						entityString = EntityUtils.toString(entity, "UTF-8");
					}
					if (entityString != null) {
						tripsJson = (new JSONObject(entityString))
								.getJSONArray("trips");
					}
				}
			}
		} catch (Exception e) {
			httpGet.abort();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return tripsJson;
	}

	/**
	 * Reads the whole stream in 1024-char chunks before any JSON parsing, so a truncated body
	 * fails as a JSONException.
	 */
	public static JSONObject readJson(final InputStream inp, Charset charset)
			throws IOException, JSONException {
		final StringBuilder content = new StringBuilder();
		final InputStreamReader streamReader = new InputStreamReader(inp,
				charset);
		int tmp = -1;
		final char[] buffer = new char[1024];
		while ((tmp = streamReader.read(buffer)) != -1) {
			content.append(buffer, 0, tmp);
		}
		return new JSONObject(content.toString());
	}

	/**
	 * Fetches the stop's departure monitor by stop ID. The request handler parses it and, in its
	 * endDocument, issues the follow-up request, whose departures the XML handler adds to lines. A
	 * failure ends the call quietly and leaves lines with whatever was already added.
	 */
	private static void loadStopLines(List lines, long stopId) {
		HttpGet httpGet = null;
		final HttpClient httpClient;
		final BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 120000);
		HttpConnectionParams.setSoTimeout(params, 120000);
		httpClient = new DefaultHttpClient(params);
		httpGet = new HttpGet(
				String
						.format(
								"http://www.wienerlinien.at/ogd_routing/XML_DM_REQUEST?sessionID=0&locationServerActive=1&type_dm=stopID&name_dm=%d&coordOutputFormat=WGS84[DD.ddddd]",
								stopId));
		try {
			final HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse != null) {
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					final HttpEntity entity = httpResponse.getEntity();
					if (entity != null) {
						try {
							final DepartureXmlHandler handler = new DepartureXmlHandler(
									lines);
							final DepartureRequestHandler requestHandler = new DepartureRequestHandler(
									handler);
							final SAXParserFactory spf = SAXParserFactory
									.newInstance();
							// The handlers read localName, which only a namespace-aware parser reports.
							spf.setNamespaceAware(true);
							final SAXParser sp = spf.newSAXParser();
							final XMLReader xr = sp.getXMLReader();
							xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
							xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
							xr.setContentHandler(requestHandler);
							xr.setErrorHandler(requestHandler);
							xr.parse(new InputSource(entity.getContent()));
						} catch (SAXException se) {
						}
					}
				}
			}
		} catch (Exception e) {
			httpGet.abort();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}

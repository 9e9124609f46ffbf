/*
 * Reads a first departure-monitor XML response only for its session and request identifiers. Once
 * that document ends, it asks the same routing service for all lines of that session and streams
 * the second response into the given DepartureXmlHandler. startElement gathers the identifiers,
 * startDocument clears them and endDocument uses them, so the follow-up call runs inside the first
 * parse and finishes before that parse returns.
 */
package at.zenvebex.wienmobil.net;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

class DepartureRequestHandler extends DefaultHandler {
	/**
	 * Filled from the requestID and sessionID attributes, and the follow-up request needs both to
	 * be non-null.
	 */
	private String requestId = null;
	private String sessionId = null;
	/**
	 * Serves as content and error handler for the follow-up response and adds its entries to the
	 * list it was built with.
	 */
	private DepartureXmlHandler departureHandler;

	public DepartureRequestHandler(DepartureXmlHandler departureHandler) {
		this.departureHandler = departureHandler;
	}

	private boolean hasRequestIds() {
		return requestId != null && sessionId != null;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
	}

	@Override
	public void endDocument() {
		// Without either identifier no follow-up request is made and nothing is added.
		if (hasRequestIds()) {
			// Follow-up request for all lines of this departure monitor session
			final HttpClient httpClient;
			final BasicHttpParams params = new BasicHttpParams();
			// Connect and socket read timeouts are both 120000 ms, which is two minutes.
			HttpConnectionParams.setConnectionTimeout(params, 120000);
			HttpConnectionParams.setSoTimeout(params, 120000);
			httpClient = new DefaultHttpClient(params);

			final HttpGet httpGet = new HttpGet(
					String
							.format(
									"http://www.wienerlinien.at/ogd_routing/XML_DM_REQUEST?sessionID=%s&requestID=%s&dmLineSelectionAll=1&coordOutputFormat=WGS84[DD.ddddd]",
									sessionId, requestId));
			try {
				final HttpResponse httpResponse = httpClient.execute(httpGet);
				if (httpResponse != null) {
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						final HttpEntity entity = httpResponse.getEntity();
						if (entity != null) {
							try {
								final SAXParserFactory spf = SAXParserFactory
										.newInstance();
								// The handlers read localName, which only a namespace-aware parser reports.
								spf.setNamespaceAware(true);
								final SAXParser sp = spf.newSAXParser();
								final XMLReader xr = sp.getXMLReader();
								// With these features off, the parser does not load entities
								// declared outside the response.
								xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
								xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
								xr.setContentHandler(departureHandler);
								xr.setErrorHandler(departureHandler);
								xr.parse(new InputSource(entity.getContent()));
							} catch (SAXException se) {
							}
						}
					}
				}
			} catch (Exception e) {
				// Any failure other than a SAX error aborts the request, and entries the handler
				// already added stay in its list.
				httpGet.abort();
			} finally {
				// The connection manager is shut down on success and on failure alike.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
	}

	@Override
	public void startDocument() {
		// Cleared so identifiers left from an earlier parse with this handler cannot trigger a
		// follow-up.
		requestId = null;
		sessionId = null;
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) {
		// A missing attribute gives null, which hasRequestIds treats as absent.
		if (localName.equals("itdRequest")) {
			sessionId = atts.getValue("sessionID");
		} else if (localName.equals("itdDepartureMonitorRequest")) {
			requestId = atts.getValue("requestID");
		}
	}
}

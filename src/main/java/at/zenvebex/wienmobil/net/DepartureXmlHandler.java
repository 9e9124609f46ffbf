/*
 * Turns departure-monitor XML into MapSelection entries appended to a caller's list, one entry per
 * line number and direction, each holding TimeInfo departures. startElement collects the
 * attributes of each itdDeparture and of its nested date, time, serving-line, train and direction
 * elements, using flags to track which element encloses which. The closing itdDeparture tag then
 * builds a TimeInfo and merges it into a matching entry or a new one. Lines whose titles were
 * already in the list when the handler was built are skipped.
 */
package at.zenvebex.wienmobil.net;

import at.zenvebex.wienmobil.database.TransportType;
import at.zenvebex.wienmobil.model.TimeInfo;
import at.zenvebex.wienmobil.model.MapSelection;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class DepartureXmlHandler extends DefaultHandler {

	private String stopName = null;
	private String coordX = null;
	private String coordY = null;
	private String countdown = null;
	private String day = null;
	private String month = null;
	private String year = null;
	private String hour = null;
	private String minute = null;
	private String towards = null;
	private String motDirection = null;
	private String lineNumber = null;
	private String realtime = null;
	private List lines;
	/**
	 * A snapshot of the titles present at construction. Entries this handler adds later are not in
	 * it, so repeated departures of a new line are kept and merged.
	 */
	private List knownLineNames;
	private String trainName = null;

	private boolean inDateTime = false;
	private boolean inServingLine = false;
	private boolean inDeparture = false;

	public DepartureXmlHandler(List lines) {
		this.lines = lines;

		knownLineNames = new ArrayList();
		for (Iterator i = lines.iterator(); i.hasNext();) {
			MapSelection ms = (MapSelection) i.next();
			knownLineNames.add(ms.title);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
	}

	@Override
	public void endDocument() {
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
		if (localName.equals("itdDeparture")) {
			inDeparture = false;
			// A departure is dropped when its line number is a known title, even if its direction
			// is not yet listed under that title.
			if (!knownLineNames.contains(lineNumber)) {
				TimeInfo ti = null;
				try {
					final DateFormat df = WienerLinienClient.isoDateTimeFormat;
					// The parts are joined into the pattern of isoDateTimeFormat. A missing part
					// becomes the text null, the parse fails and the departure is dropped. The
					// realtime flag is true only when the attribute is exactly 1.
					ti = new TimeInfo(df.parse(year + "-" + month + "-" + day
							+ "T" + hour + ":" + minute + ":00").getTime(),
							Integer.parseInt(countdown), false,
							(realtime != null && realtime.equals("1")) ? true
									: false);
				} catch (ParseException e) {
					return;
				}

				MapSelection sel = null;
				// Matches on both line number and direction, including entries added earlier in
				// this parse. sel is reset on each miss, so it is null after the loop when nothing
				// matched.
				for (final Iterator it = lines.iterator(); it.hasNext();) {
					sel = (MapSelection) it.next();
					if (sel.title.equals(lineNumber)
							&& sel.subtitle.equals(towards)) {
						sel.items.add(ti);
						break;
					} else {
						sel = null;
					}
				}
				if (sel == null) {
					sel = new MapSelection();
					sel.title = lineNumber;
					// The stop name is stored in url, and the position takes the departure's x
					// attribute first and its y attribute second.
					sel.url = stopName;
					sel.subtitle = towards;
					sel.setLabel(motDirection);
					sel.setPosition(Double.parseDouble(coordX), Double
							.parseDouble(coordY));

					// Train names match by prefix, except U-Bahn, which must match exactly. Any
					// other name leaves status unset.
					if (trainName != null) {
						if (trainName.startsWith("Autobus")) {
							sel.status = TransportType.BUS;
						} else if(trainName.equals("U-Bahn")) {
							sel.status = TransportType.SUBWAY;
						} else if(trainName.startsWith("S-Bahn")) {
							sel.status = TransportType.TRAIN;
						} else if(trainName.startsWith("Straßenbahn")) {
							sel.status = TransportType.TRAM;
						}
					}

					sel.items.add(ti);
					lines.add(sel);
				}
			}
		} else if (localName.equals("itdDateTime")) {
			inDateTime = false;
		} else if (localName.equals("itdServingLine")) {
			inServingLine = false;
		}

	}

	@Override
	public void startDocument() {
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) {
		// Every field is cleared at each departure so values from the previous one cannot carry
		// into a departure whose elements lack them.
		if (localName.equals("itdDeparture")) {
			stopName = atts.getValue("stopName");
			coordX = atts.getValue("x");
			coordY = atts.getValue("y");
			countdown = atts.getValue("countdown");
			day = null;
			month = null;
			year = null;
			hour = null;
			minute = null;
			towards = null;
			lineNumber = null;
			realtime = null;
			trainName = null;
			motDirection = null;

			inDateTime = false;
			inServingLine = false;
			inDeparture = true;
		} else if (inDeparture && localName.equals("itdDateTime")) {
			inDateTime = true;
		} else if (inDeparture && inDateTime && localName.equals("itdDate")) {
			day = atts.getValue("day");
			month = atts.getValue("month");
			year = atts.getValue("year");
		} else if (inDeparture && inDateTime && localName.equals("itdTime")) {
			hour = atts.getValue("hour");
			minute = atts.getValue("minute");
		} else if (inDeparture && localName.equals("itdServingLine")) {
			// Trimmed so that line numbers and directions compare equal to the stored titles and
			// subtitles.
			towards = atts.getValue("direction").trim();
			lineNumber = atts.getValue("number").trim();
			realtime = atts.getValue("realtime");
			inServingLine = true;
		} else if (inDeparture && inServingLine && localName.equals("itdNoTrain")) {
			trainName = atts.getValue("name");
		} else if (inDeparture && inServingLine && localName.equals("motDivaParams")) {
			motDirection = atts.getValue("direction");
		}
	}
}

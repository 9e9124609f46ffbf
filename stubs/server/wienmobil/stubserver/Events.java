// Stand-in for the www.wien.gv.at event search (vadb/internet/AdvPrSrv.asp, RSS): the events of stubs/data/events.txt
// that match the requested period, categories, district and words, with georss:point in Gauss-Krüger M34 (EPSG:31256).
package wienmobil.stubserver;

import static wienmobil.stubserver.StubServer.x;

import com.jhlabs.map.proj.Projection;
import com.jhlabs.map.proj.ProjectionFactory;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class Events {
    /** The projection of the app's ViennaProjection (EPSG:31256), used forward here. */
    private static final Projection GK = ProjectionFactory.fromPROJ4Specification(("+proj=tmerc +lat_0=0 "
            + "+lon_0=16.33333333333333 +k=1 +x_0=0 +y_0=-5000000 +ellps=bessel +towgs84=577.326,90.129,463.919,5.137,1.474,"
            + "5.297,2.4232 +units=m +no_defs").split(" "));
    private static final long DAY = 24 * 3600000L;

    private final Map<String, String> categories = new HashMap<>();
    private final List<String[]> events = new ArrayList<>();

    Events() throws IOException {
        for (String[] row : StubServer.table("events.txt")) {
            if (row[0].equals("category")) {
                categories.put(row[1], row[2]);
            } else if (row[0].equals("event")) {
                events.add(row);
            }
        }
    }

    String rss(StubServer.Req r, long now) throws ParseException {
        long[] period = period(r.q("hmwd"), r.q("vie_range-from"), r.q("vie_range-to"), now);
        List<String> wanted = new ArrayList<>();
        for (String name : new String[]{"HAUPTKATEGORIEN", "KATEGORIE_ID"}) {
            for (String id : (r.q(name) == null ? "" : r.q(name)).split(",")) {
                if (!id.trim().isEmpty()) {
                    wanted.add(id.trim());
                }
            }
        }
        String district = r.q("Bezirk1") == null ? "" : r.q("Bezirk1");
        String words = ((r.q("WORT1") == null ? "" : r.q("WORT1")) + " " + (r.q("WORT2") == null ? "" : r.q("WORT2")))
                .toLowerCase(Locale.GERMAN).trim();
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        StringBuilder items = new StringBuilder();
        int count = 0;
        for (String[] e : events) {
            long start = StubServer.midnight(now, Integer.parseInt(e[3])) + StubServer.minutes(e[4]) * 60000L;
            long end = StubServer.midnight(now, Integer.parseInt(e[5])) + StubServer.minutes(e[6]) * 60000L;
            List<String> ids = Arrays.asList(e[2].split("\\s+"));
            boolean inCategory = wanted.isEmpty() || ids.stream().anyMatch(wanted::contains);
            boolean inDistrict = district.isEmpty() || e[12].equals(StubServer.f("1%02d0", Integer.parseInt(district)));
            String text = (e[7] + " " + e[10] + " " + e[11] + " " + e[15]).toLowerCase(Locale.GERMAN);
            boolean hasWords = Arrays.stream(words.split("\\s+")).allMatch(text::contains);
            if (start > period[1] || end < period[0] || !inCategory || !inDistrict || !hasWords) {
                continue;
            }
            List<String> names = new ArrayList<>();
            for (String id : ids) {
                names.add(categories.get(id));
            }
            String link = "https://www.wien.gv.at/vadb/internet/AdvPrSrv.asp?Layout=VAErgebnis_neu&Type=K&ID=" + e[1] + "&return=";
            double[] gk = gaussKrueger(Double.parseDouble(e[8]), Double.parseDouble(e[9]));
            items.append("<item><title>").append(x(e[7])).append("</title><link>").append(x(link)).append("</link><guid>")
                    .append(x(link)).append("</guid><description><![CDATA[<p>").append(e[15]).append("</p>]]></description>")
                    .append("<category>").append(x(String.join(", ", names))).append("</category>")
                    .append(StubServer.f("<georss:point>%.2f %.2f</georss:point>", gk[0], gk[1]))
                    .append("<cal:dtstart>").append(iso.format(new Date(start))).append(offset(start)).append("</cal:dtstart>")
                    .append("<cal:dtend>").append(iso.format(new Date(end))).append(offset(end)).append("</cal:dtend>")
                    .append(vcard("cal:location", e[10], e[11], e[12]))
                    .append(vcard("cal:organizer", e[13], null, null))
                    .append(e[14].equals("yes") ? "<media:content media=\"image\" url=\"http://www.wien.gv.at/vadb/bilder/" + e[1]
                            + ".jpg\"/>" : "")
                    .append("</item>\n");
            count++;
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\" xmlns:georss=\"http://www.georss.org/georss\" "
                + "xmlns:cal=\"urn:ietf:params:xml:ns:xcal\" xmlns:vcard=\"urn:ietf:params:xml:ns:vcard\" "
                + "xmlns:media=\"http://search.yahoo.com/mrss/\">\n<channel><title>Veranstaltungen in Wien</title>"
                + "<link>https://www.wien.gv.at/vadb/internet/AdvPrSrv.asp</link><description>" + count + " Veranstaltungen"
                + "</description>\n" + items + "</channel></rss>\n";
    }

    /** [from, to] in millis: h today, m tomorrow, w the coming weekend, d the requested range (dd/MM/yyyy or dd.MM.yyyy). */
    private static long[] period(String hmwd, String from, String to, long now) throws ParseException {
        long today = StubServer.midnight(now, 0);
        if ("h".equals(hmwd)) {
            return new long[]{today, today + DAY - 1};
        } else if ("m".equals(hmwd)) {
            return new long[]{today + DAY, today + 2 * DAY - 1};
        } else if ("w".equals(hmwd)) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(now);
            int weekday = c.get(Calendar.DAY_OF_WEEK);
            int toSaturday = weekday == Calendar.SUNDAY ? -1 : Calendar.SATURDAY - weekday;
            long saturday = StubServer.midnight(now, toSaturday);
            return new long[]{Math.max(today, saturday), StubServer.midnight(now, toSaturday + 2) - 1};
        }
        long start = from == null || from.isEmpty() ? today : day(from);
        long end = to == null || to.isEmpty() ? today + 7 * DAY : day(to);
        return new long[]{start, StubServer.midnight(end, 1) - 1};
    }

    private static long day(String date) throws ParseException {
        return new SimpleDateFormat("dd.MM.yyyy").parse(date.replace('/', '.')).getTime();
    }

    /** The zone offset as "+hh:mm"; left out west of Greenwich, where the app would not cut it off. */
    private static String offset(long t) {
        int minutes = TimeZone.getDefault().getOffset(t) / 60000;
        return minutes < 0 ? "" : StubServer.f("+%02d:%02d", minutes / 60, minutes % 60);
    }

    private static String vcard(String tag, String name, String street, String postalCode) {
        return "<" + tag + "><vcard:fn>" + x(name) + "</vcard:fn>"
                + (street == null ? "" : "<vcard:street-address>" + x(street) + "</vcard:street-address>")
                + (postalCode == null ? "" : "<vcard:postal-code>" + x(postalCode) + "</vcard:postal-code>") + "</" + tag + ">";
    }

    /** East, north in metres: the forward projection of lat, lon. */
    static double[] gaussKrueger(double lat, double lon) {
        Point2D.Double gk = new Point2D.Double();
        GK.transform(new Point2D.Double(lon, lat), gk);
        return new double[]{gk.x, gk.y};
    }
}

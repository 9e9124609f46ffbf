// Stand-in for the smaller services: the wien.gv.at waiting times, the data.wien.gv.at address service, the city bike
// stations, Google directions and MapQuest routes, car2go vehicles, the URL shortener and the supermarkets' offer pages,
// computed from the request and the data files in stubs/data.
package wienmobil.stubserver;

import static wienmobil.stubserver.StubServer.f;
import static wienmobil.stubserver.StubServer.q;
import static wienmobil.stubserver.StubServer.x;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Places {
    private static final long SLOT = 10 * 60000L;
    private final List<String[]> waiting = StubServer.table("waiting.txt");
    private final List<String[]> addresses = StubServer.table("addresses.txt");
    private final List<String[]> bikes = StubServer.table("citybike.txt");
    private final List<String[]> cars = StubServer.table("car2go.txt");
    private final List<String[]> offers = StubServer.table("offers.txt");

    Places() throws IOException {
    }

    /** IsOpen, the people waiting per district office (changing every ten minutes), Timestamp and Wartekreis. */
    String waitingTimes(String service, long now) {
        for (String[] s : waiting) {
            if (!s[0].equals("service") || !s[1].equals(service)) {
                continue;
            }
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(now);
            int weekday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
            int minute = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
            boolean open = s[2].contains(String.valueOf(weekday)) && minute >= StubServer.minutes(s[3])
                    && minute < StubServer.minutes(s[4]);
            StringBuilder b = new StringBuilder("{\"IsOpen\":" + open);
            int sum = 0;
            int offices = 0;
            for (String[] o : waiting) {
                if (o[0].equals("office")) {
                    int people = open ? (int) ((StubServer.hash(service + o[1]) + now / SLOT * 7) % (Integer.parseInt(s[5]) + 1)) : 0;
                    b.append(",").append(q(o[1])).append(":").append(people);
                    sum += people;
                    offices++;
                }
            }
            String stamp = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date(now - now % SLOT));
            return b.append(",\"Timestamp\":").append(q(stamp)).append(",\"Wartekreis\":")
                    .append(offices == 0 ? 0 : Math.round(sum / (float) offices)).append("}").toString();
        }
        return null;
    }

    /** Addresses where each word of the query begins a word of the address or its postal code. */
    String addresses(String query) {
        List<String> features = new ArrayList<>();
        String[] words = (query == null ? "" : query).toLowerCase(Locale.GERMAN)
                .replaceAll("\\b(wien|vienna|österreich|austria)\\b", " ").split("[\\s,]+");
        for (String[] a : addresses) {
            List<String> own = List.of((a[0] + " " + a[1]).toLowerCase(Locale.GERMAN).split("[\\s,]+"));
            boolean match = false;
            for (String w : words) {
                if (!w.isEmpty()) {
                    match = own.stream().anyMatch(o -> o.startsWith(w));
                    if (!match) {
                        break;
                    }
                }
            }
            if (match && features.size() < 10) {
                features.add("{\"type\":\"Feature\",\"geometry\":{\"type\":\"Point\",\"coordinates\":[" + a[3] + "," + a[2] + "]},"
                        + "\"properties\":{\"Adresse\":" + q(a[0]) + ",\"PLZ\":" + q(a[1]) + ",\"Bezirk\":" + q(a[1].substring(1, 3))
                        + ",\"Ranking\":" + features.size() + "}}");
            }
        }
        return "{\"type\":\"FeatureCollection\",\"features\":[" + String.join(",", features) + "]}";
    }

    /** The stations, with free bikes changing every ten minutes. */
    String cityBikes(long now) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<stations>\n");
        for (String[] s : bikes) {
            int boxes = Integer.parseInt(s[3]);
            int free = (int) ((StubServer.hash(s[0]) + now / SLOT * 3) % (boxes + 1));
            b.append(f("<station><id>%s</id><internal_id>%s</internal_id><name>%s</name><boxes>%d</boxes><free_boxes>%d"
                    + "</free_boxes><free_bikes>%d</free_bikes><status>%s</status><description>%s</description><latitude>%s"
                    + "</latitude><longitude>%s</longitude></station>\n", s[0], s[1], x(s[2]), boxes, boxes - free, free, s[4],
                    x(s[5]), s[6], s[7]));
        }
        return b.append("</stations>\n").toString();
    }

    /** A route as two straight legs (first east-west, then north-south); metres per second by mode. */
    private static double[][] route(String from, String to) {
        try {
            String[] a = from.split(",");
            String[] b = to.split(",");
            double lat1 = Double.parseDouble(a[0].trim());
            double lon1 = Double.parseDouble(a[1].trim());
            double lat2 = Double.parseDouble(b[0].trim());
            double lon2 = Double.parseDouble(b[1].trim());
            return new double[][]{{lat1, lon1}, {lat1, lon2}, {lat2, lon2}};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double speed(String mode) {
        return mode.matches("walking|pedestrian") ? 1.3 : mode.matches("bicycling|bicycle") ? 4.2 : mode.equals("transit") ? 5.5 : 8.3;
    }

    private static double length(double[][] p, int from, int to) {
        double m = 0;
        for (int i = from; i < to; i++) {
            m += StubServer.metres(p[i][0], p[i][1], p[i + 1][0], p[i + 1][1]);
        }
        return m;
    }

    String googleDirections(String origin, String destination, String mode) {
        double[][] p = origin == null || destination == null ? null : route(origin, destination);
        if (p == null) {
            return "{\"status\":\"INVALID_REQUEST\",\"routes\":[]}";
        }
        mode = mode == null ? "driving" : mode;
        List<String> steps = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            double m = length(p, i, i + 1);
            steps.add("{\"travel_mode\":" + q(mode.toUpperCase(Locale.ROOT)) + "," + measures(m, m / speed(mode))
                    + ",\"start_location\":" + latLng(p[i]) + ",\"end_location\":" + latLng(p[i + 1]) + ",\"polyline\":{\"points\":"
                    + q(encode(p, i, i + 1)) + "}}");
        }
        double m = length(p, 0, 2);
        return "{\"status\":\"OK\",\"routes\":[{\"summary\":\"Stub\",\"legs\":[{" + measures(m, m / speed(mode))
                + ",\"start_location\":" + latLng(p[0]) + ",\"end_location\":" + latLng(p[2]) + ",\"steps\":["
                + String.join(",", steps) + "]}],\"overview_polyline\":{\"points\":" + q(encode(p, 0, 2)) + "}}]}";
    }

    private static String measures(double metres, double seconds) {
        return f("\"distance\":{\"value\":%d,\"text\":\"%.1f km\"},\"duration\":{\"value\":%d,\"text\":\"%d min\"}",
                Math.round(metres), metres / 1000, Math.round(seconds), Math.round(seconds / 60));
    }

    private static String latLng(double[] p) {
        return f("{\"lat\":%.5f,\"lng\":%.5f}", p[0], p[1]);
    }

    String mapQuestRoute(String from, String to, String routeType) {
        double[][] p = from == null || to == null ? null : route(from, to);
        if (p == null) {
            return "{\"info\":{\"statuscode\":400,\"messages\":[\"Error processing route request.\"]}}";
        }
        double m = length(p, 0, 2);
        long s = Math.round(m / speed(routeType == null ? "fastest" : routeType));
        return f("{\"route\":{\"distance\":%.3f,\"time\":%d,\"formattedTime\":\"%02d:%02d:%02d\",\"routeType\":%s,"
                + "\"shape\":{\"shapePoints\":%s,\"legIndexes\":[0,2]}},\"info\":{\"statuscode\":0,\"messages\":[]}}",
                m / 1000, s, s / 3600, s / 60 % 60, s % 60, q(routeType), q(encode(p, 0, 2)));
    }

    /** Encoded polyline, precision 5, of points from..to. */
    static String encode(double[][] p, int from, int to) {
        StringBuilder b = new StringBuilder();
        long lastLat = 0;
        long lastLon = 0;
        for (int i = from; i <= to; i++) {
            long lat = Math.round(p[i][0] * 1e5);
            long lon = Math.round(p[i][1] * 1e5);
            for (long d : new long[]{lat - lastLat, lon - lastLon}) {
                long v = d < 0 ? ~(d << 1) : d << 1;
                while (v >= 0x20) {
                    b.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                b.append((char) (v + 63));
            }
            lastLat = lat;
            lastLon = lon;
        }
        return b.toString();
    }

    String car2go(String loc, String key) {
        if (key == null || key.isEmpty()) {
            return "{\"placemarks\":null,\"error\":\"oauth_consumer_key missing\"}";
        }
        List<String> marks = new ArrayList<>();
        for (String[] c : cars) {
            if (c[0].equalsIgnoreCase(loc)) {
                marks.add("{\"name\":" + q(c[1]) + ",\"address\":" + q(c[2]) + ",\"coordinates\":[" + c[4] + "," + c[3] + ",0],"
                        + "\"fuel\":" + c[5] + ",\"interior\":" + q(c[6]) + ",\"exterior\":" + q(c[7]) + ",\"engineType\":\"CE\"}");
            }
        }
        return "{\"placemarks\":[" + String.join(",", marks) + "]}";
    }

    /** goo.gl-style answer to {"longUrl": ...}: the short id is derived from the URL. */
    String shorten(String body) {
        Matcher m = Pattern.compile("\"longUrl\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(body);
        if (!m.find()) {
            return "{\"error\":{\"code\":400,\"message\":\"Required parameter: longUrl\"}}";
        }
        String url = m.group(1).replace("\\/", "/").replace("\\\"", "\"");
        String alphabet = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuilder id = new StringBuilder();
        for (long h = StubServer.hash(url); id.length() < 6; h /= 62) {
            id.append(alphabet.charAt((int) (h % 62)));
        }
        return "{\"kind\":\"urlshortener#url\",\"id\":" + q("http://goo.gl/" + id) + ",\"longUrl\":" + q(url) + "}";
    }

    boolean hasOffers(String host) {
        return offers.stream().anyMatch(o -> o[0].equals(host));
    }

    /** A page listing the host's offers: each a link with its title, followed by a picture with the title as alt text. */
    String offerPage(String host, long now) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        StringBuilder b = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + x(host)
                + "</title></head><body>\n<ul class=\"level2\">\n");
        for (String[] o : offers) {
            if (o[0].equals(host)) {
                String link = x(o[2].replace("{week}", String.valueOf(c.get(Calendar.WEEK_OF_YEAR))));
                b.append("<li><a href=\"").append(link).append("\">").append(x(o[1])).append("</a> <img alt=\"").append(x(o[1]))
                        .append("\" src=\"/img/offer.png\"/></li>\n");
            }
        }
        return b.append("</ul>\n</body></html>\n").toString();
    }
}

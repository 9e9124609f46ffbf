// Stand-in for www.wienerlinien.at: the realtime monitor (JSON), XML_DM_REQUEST (both stages, XML) and XML_TRIP_REQUEST2
// (JSON), all computed from the platforms and the timetable in stubs/data/transit.txt.
package wienmobil.stubserver;

import static wienmobil.stubserver.StubServer.f;
import static wienmobil.stubserver.StubServer.metres;
import static wienmobil.stubserver.StubServer.q;
import static wienmobil.stubserver.StubServer.x;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds the responses of three Wiener Linien endpoints from a fixed table of stops and lines read
 * once from transit.txt: the realtime monitor, the two-stage departure monitor and the trip
 * planner. Each line is modelled as a regular timetable, with one headway between its first and
 * last departure and a fixed run time between neighbouring stops, so all times come from that
 * timetable rather than from vehicles. The departure monitor's first stage issues an in-memory
 * session id tied to a stop, and the second stage looks that stop up again. The trip planner
 * repeats an earliest-arrival search, each time starting a minute after the previous trip's first
 * departure, and adds a walk-only trip when the ends are within walking range.
 */
final class Transit {
    private static final long MIN = 60000L;
    /** Walking: 75 m a minute on a path 1.2 times the straight line; at most this far to or between stops. */
    private static final double WALK_TO_STOP = 1500;
    private static final double WALK_BETWEEN_STOPS = 500;

    static final class Stop {
        String rbl, diva, name;
        double lat, lon;
    }

    static final class Line {
        String name, type, dir, towards;
        int first, last, headway, run;
        boolean barrierFree, realtime;
        final List<Stop> stops = new ArrayList<>();

        /** EFA names of the means of transport, as the app reads them (itdNoTrain name, mode name prefix). */
        String motName() {
            return type.equals("ptMetro") ? "U-Bahn" : type.startsWith("ptTram") ? "Straßenbahn"
                    : type.startsWith("ptBus") ? "Autobus" : "S-Bahn";
        }

        int motCode() {
            return type.equals("ptMetro") ? 2 : type.startsWith("ptTram") ? 4 : type.startsWith("ptBus") ? 5 : 1;
        }

        String platform() {
            return dir.equals("H") ? "1" : "2";
        }

        /** A platform has departures unless it is the end of the line. */
        boolean departsAt(int i) {
            return i < stops.size() - 1 || !stops.get(i).name.equals(towards);
        }

        /** Up to n departure times at platform i, at or after from. */
        List<Long> departures(int i, long from, int n) {
            List<Long> out = new ArrayList<>();
            // Unlike a real timetable, every line departs at one fixed headway all day. A last
            // time at or before the first means service runs past midnight, so for example first
            // 05:00 (300) and last 00:30 (30) give an end of 1470. Days -1 to 1 are scanned so
            // that late-night runs from the previous day are also found.
            int end = last <= first ? last + 1440 : last;
            for (int day = -1; day <= 1 && out.size() < n; day++) {
                long midnight = StubServer.midnight(from, day);
                for (int m = first; m <= end && out.size() < n; m += headway) {
                    long t = midnight + (m + (long) i * run) * MIN;
                    if (t >= from) {
                        out.add(t);
                    }
                }
            }
            return out;
        }
    }

    private final Map<String, Stop> byRbl = new LinkedHashMap<>();
    private final Map<String, List<Stop>> byDiva = new LinkedHashMap<>();
    private final List<Line> lines = new ArrayList<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger sessionCount = new AtomicInteger(1000);

    Transit() throws IOException {
        for (String[] row : StubServer.table("transit.txt")) {
            if (row[0].equals("stop")) {
                Stop s = new Stop();
                s.rbl = row[1];
                s.diva = row[2];
                s.name = row[3];
                s.lat = Double.parseDouble(row[4]);
                s.lon = Double.parseDouble(row[5]);
                byRbl.put(s.rbl, s);
                byDiva.computeIfAbsent(s.diva, k -> new ArrayList<>()).add(s);
            } else if (row[0].equals("line")) {
                Line l = new Line();
                l.name = row[1];
                l.type = row[2];
                l.dir = row[3];
                l.towards = row[4];
                l.first = StubServer.minutes(row[5]);
                l.last = StubServer.minutes(row[6]);
                l.headway = Integer.parseInt(row[7]);
                l.run = Integer.parseInt(row[8]);
                l.barrierFree = Boolean.parseBoolean(row[9]);
                l.realtime = Boolean.parseBoolean(row[10]);
                for (String rbl : row[11].split("\\s+")) {
                    l.stops.add(byRbl.get(rbl));
                }
                lines.add(l);
            }
        }
    }

    // ---- realtime monitor ----

    String monitor(List<String> rbls, long now) {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        List<String> monitors = new ArrayList<>();
        for (String rbl : new LinkedHashSet<>(rbls)) {
            Stop s = byRbl.get(rbl.trim());
            if (s == null) {
                continue;
            }
            List<String> lineJson = new ArrayList<>();
            for (Line l : lines) {
                int i = l.stops.indexOf(s);
                if (i < 0 || !l.departsAt(i)) {
                    continue;
                }
                List<String> deps = new ArrayList<>();
                for (long t : l.departures(i, now - now % MIN, 5)) {
                    String time = q(iso.format(new Date(t)));
                    // The real time is always a copy of the planned time, and the countdown comes
                    // from the timetable, so no delay ever appears here, unlike the live monitor.
                    deps.add("{\"departureTime\":{\"timePlanned\":" + time + (l.realtime ? ",\"timeReal\":" + time : "")
                            + ",\"countdown\":" + (t - now) / MIN + "}}");
                }
                // No traffic jam is ever reported: trafficjam is fixed at false.
                lineJson.add("{\"name\":" + q(l.name) + ",\"towards\":" + q(l.towards) + ",\"direction\":" + q(l.dir)
                        + ",\"richtungsId\":" + q(l.dir.equals("H") ? "1" : "2") + ",\"barrierFree\":" + l.barrierFree
                        + ",\"realtimeSupported\":" + l.realtime + ",\"trafficjam\":false,\"departures\":{\"departure\":["
                        + String.join(",", deps) + "]},\"type\":" + q(l.type) + "}");
            }
            monitors.add("{\"locationStop\":{\"type\":\"Feature\",\"geometry\":{\"type\":\"Point\",\"coordinates\":["
                    + f("%.5f,%.5f", s.lon, s.lat) + "]},\"properties\":{\"name\":" + q(s.diva) + ",\"title\":" + q(s.name)
                    + ",\"type\":\"stop\",\"attributes\":{\"rbl\":" + s.rbl + "}}},\"lines\":[" + String.join(",", lineJson) + "]}");
        }
        return "{\"data\":{\"monitors\":[" + String.join(",", monitors) + "]},\"message\":{\"value\":\"OK\",\"messageCode\":1,"
                + "\"serverTime\":" + q(iso.format(new Date(now))) + "}}";
    }

    // ---- departure monitor, two stages ----

    String departureMonitor(StubServer.Req r, long now) {
        String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<itdRequest version=\"9.32\" language=\"de\" sessionID=\"";
        String requestId = r.q("requestID");
        if (requestId == null) {
            // Stage 1: a new session for the stop; the app follows up with its session and request ids.
            String diva = r.q("name_dm");
            List<Stop> stop = byDiva.get(diva);
            // Sessions exist only in this process's memory, and a session is created even when the
            // stop is unknown, although only known stops are stored in the map.
            String session = "WLSTUB" + sessionCount.incrementAndGet();
            if (stop == null) {
                return head + session + "\"><itdDepartureMonitorRequest><itdOdv type=\"stop\" usage=\"dm\"><itdOdvName "
                        + "state=\"notidentified\"/></itdOdv></itdDepartureMonitorRequest></itdRequest>\n";
            }
            sessions.put(session, diva);
            return head + session + "\"><itdDepartureMonitorRequest requestID=\"1\"><itdOdv type=\"stop\" usage=\"dm\">"
                    + "<itdOdvName state=\"identified\"><odvNameElem stopID=\"" + diva + "\">" + x(stop.get(0).name)
                    + "</odvNameElem></itdOdvName></itdOdv></itdDepartureMonitorRequest></itdRequest>\n";
        }
        String session = r.q("sessionID");
        String diva = session == null ? null : sessions.get(session);
        StringBuilder b = new StringBuilder(head).append(x(session)).append("\"><itdDepartureMonitorRequest requestID=\"")
                .append(x(requestId)).append("\"><itdDepartureList>\n");
        if (diva != null) {
            // Stage 2: the next departures of every line at the stop's platforms, in time order.
            List<Object[]> deps = new ArrayList<>();
            for (Line l : lines) {
                for (int i = 0; i < l.stops.size(); i++) {
                    if (l.stops.get(i).diva.equals(diva) && l.departsAt(i)) {
                        for (long t : l.departures(i, now - now % MIN, 3)) {
                            deps.add(new Object[]{t, l, l.stops.get(i)});
                        }
                    }
                }
            }
            deps.sort((a, c) -> Long.compare((Long) a[0], (Long) c[0]));
            SimpleDateFormat d = new SimpleDateFormat("yyyy M d H m");
            for (Object[] dep : deps) {
                long t = (Long) dep[0];
                Line l = (Line) dep[1];
                Stop s = (Stop) dep[2];
                String[] dt = d.format(new Date(t)).split(" ");
                b.append(f("<itdDeparture stopID=\"%s\" x=\"%.5f\" y=\"%.5f\" mapName=\"WGS84[DD.ddddd]\" platform=\"%s\" "
                        + "stopName=\"%s\" countdown=\"%d\">", s.diva, s.lon, s.lat, l.platform(), x(s.name), (t - now) / MIN))
                        .append(f("<itdDateTime><itdDate year=\"%s\" month=\"%s\" day=\"%s\"/><itdTime hour=\"%s\" minute=\"%s\"/>"
                                + "</itdDateTime>", dt[0], dt[1], dt[2], dt[3], dt[4]))
                        .append(f("<itdServingLine number=\"%s\" symbol=\"%s\" motType=\"%d\" realtime=\"%s\" direction=\"%s\">",
                                x(l.name), x(l.name), l.motCode(), l.realtime ? "1" : "0", x(l.towards)))
                        .append("<itdNoTrain name=\"").append(x(l.motName())).append("\"/><motDivaParams direction=\"")
                        .append(l.dir).append("\"/></itdServingLine></itdDeparture>\n");
            }
        }
        return b.append("</itdDepartureList></itdDepartureMonitorRequest></itdRequest>\n").toString();
    }

    // ---- trip planner ----

    /** A trip end: a stop (diva set) or a coordinate. */
    private static final class End {
        String diva, name;
        double lat, lon;
    }

    /** A search label: arrival at a stop (diva), reached by a ride or a walk from prev. */
    private static final class Label {
        String diva;
        long time, start;
        int legs;
        Label prev;
        Line line;
        int from, to;
        boolean walk;
    }

    String trips(StubServer.Req r) throws ParseException {
        long when = new SimpleDateFormat("yyyyMMddHHmm").parse(r.q("itdDate") + r.q("itdTime")).getTime();
        End from = end(r.q("type_origin"), r.q("name_origin"));
        End to = end(r.q("type_destination"), r.q("name_destination"));
        List<String> trips = new ArrayList<>();
        if (from != null && to != null && (from.diva == null || !from.diva.equals(to.diva))) {
            Set<Long> seen = new HashSet<>();
            double direct = metres(from.lat, from.lon, to.lat, to.lon);
            long walking = direct <= WALK_TO_STOP ? walkMinutes(direct) * MIN : Long.MAX_VALUE;
            long t = when;
            for (int n = 0; n < 6 && trips.size() < 3; n++) {
                List<Label> legs = search(from, to, t);
                if (legs.isEmpty() || !seen.add(legs.get(0).start)) {
                    break;
                }
                // Trips slower than walking all the way are left out.
                if (legs.get(legs.size() - 1).time - legs.get(0).start < walking) {
                    trips.add(tripJson(from, to, legs));
                }
                t = legs.get(0).start + MIN;
            }
            if (walking < Long.MAX_VALUE) {
                Label walk = new Label();
                walk.walk = true;
                walk.start = when;
                walk.time = when + walking;
                trips.add(tripJson(from, to, Collections.singletonList(walk)));
            }
        }
        List<String> wrapped = new ArrayList<>();
        for (String trip : trips) {
            wrapped.add("{\"trip\":" + trip + "}");
        }
        // The session parameter is always "0", and the trip search keeps no state between
        // requests.
        return "{\"parameters\":[{\"name\":\"sessionID\",\"value\":\"0\"}],\"trips\":[" + String.join(",", wrapped) + "]}";
    }

    private End end(String type, String name) {
        if (name == null) {
            return null;
        }
        End e = new End();
        if ("coord".equals(type)) {
            String[] c = name.split(":");
            e.lon = Double.parseDouble(c[0]);
            e.lat = Double.parseDouble(c[1]);
            e.name = f("Wien, %.5f, %.5f", e.lat, e.lon);
            return e;
        }
        return byDiva.containsKey(name) ? at(station(name)) : null;
    }

    private static End at(Stop s) {
        End e = new End();
        e.diva = s.diva;
        e.name = s.name;
        e.lat = s.lat;
        e.lon = s.lon;
        return e;
    }

    private static long walkMinutes(double metres) {
        return Math.max(1, (long) Math.ceil(metres * 1.2 / 75));
    }

    private Stop station(String diva) {
        return byDiva.get(diva).get(0);
    }

    /** Earliest arrival by rides along the timetable and short walks; returns the legs in order, or none. */
    private List<Label> search(End from, End to, long t0) {
        PriorityQueue<Label> queue = new PriorityQueue<>((a, b) -> a.time != b.time ? Long.compare(a.time, b.time) : a.legs - b.legs);
        Map<String, Label> done = new HashMap<>();
        for (String diva : byDiva.keySet()) {
            Stop s = station(diva);
            double d = metres(from.lat, from.lon, s.lat, s.lon);
            if (diva.equals(from.diva)) {
                Label l = new Label();
                l.diva = diva;
                l.time = l.start = t0;
                queue.add(l);
            } else if (from.diva == null && d <= WALK_TO_STOP) {
                Label l = new Label();
                l.diva = diva;
                l.walk = true;
                l.legs = 1;
                l.start = t0;
                l.time = t0 + walkMinutes(d) * MIN;
                queue.add(l);
            }
        }
        Label best = null;
        long bestTime = Long.MAX_VALUE;
        while (!queue.isEmpty()) {
            Label l = queue.poll();
            if (done.containsKey(l.diva) || l.time >= bestTime) {
                continue;
            }
            if (l.diva.equals(to.diva)) {
                // Only with a ride on the way; a mere walk is the walking trip.
                for (Label p = l; p != null && best != l; p = p.prev) {
                    best = p.line != null ? l : best;
                }
                bestTime = best == l ? l.time : bestTime;
                continue;
            }
            done.put(l.diva, l);
            Stop here = station(l.diva);
            if (to.diva == null && l.line != null) {
                double d = metres(here.lat, here.lon, to.lat, to.lon);
                long arrival = l.time + walkMinutes(d) * MIN;
                if (d <= WALK_TO_STOP && arrival < bestTime) {
                    Label w = new Label();
                    w.walk = true;
                    w.prev = l;
                    w.start = l.time;
                    w.time = arrival;
                    best = w;
                    bestTime = arrival;
                }
            }
            for (Line line : lines) {
                for (int i = 0; i < line.stops.size() - 1; i++) {
                    // Staying on the same vehicle is the longer ride from where it was boarded.
                    if (line == l.line || !line.stops.get(i).diva.equals(l.diva)) {
                        continue;
                    }
                    long ready = l.time + (l.line != null && l.line != line ? 2 * MIN : 0);
                    for (long dep : line.departures(i, ready, 1)) {
                        for (int j = i + 1; j < line.stops.size(); j++) {
                            Label ride = new Label();
                            ride.diva = line.stops.get(j).diva;
                            ride.prev = l;
                            ride.legs = l.legs + 1;
                            ride.line = line;
                            ride.from = i;
                            ride.to = j;
                            ride.start = dep;
                            // Ride times come only from the fixed run time per stop, e.g. a run of
                            // 2 minutes over 3 stops arrives 6 minutes after departure. There are
                            // no dwell times and no per-trip variation.
                            ride.time = dep + (long) (j - i) * line.run * MIN;
                            queue.add(ride);
                        }
                    }
                }
            }
            if (!l.walk) {
                for (String diva : byDiva.keySet()) {
                    Stop s = station(diva);
                    double d = metres(here.lat, here.lon, s.lat, s.lon);
                    if (!done.containsKey(diva) && d <= WALK_BETWEEN_STOPS) {
                        Label w = new Label();
                        w.diva = diva;
                        w.walk = true;
                        w.prev = l;
                        w.legs = l.legs + 1;
                        w.start = l.time;
                        w.time = l.time + walkMinutes(d) * MIN;
                        queue.add(w);
                    }
                }
            }
        }
        List<Label> legs = new ArrayList<>();
        for (Label l = best; l != null; l = l.prev) {
            if (l.walk || l.line != null) {
                legs.add(0, l);
            }
        }
        // A walk to the first ride starts just in time for it; a walk at the end leaves on arrival.
        if (legs.size() > 1 && legs.get(0).walk) {
            Label w = legs.get(0);
            long length = w.time - w.start;
            w.time = legs.get(1).start;
            w.start = w.time - length;
        }
        return legs;
    }

    private String tripJson(End from, End to, List<Label> legs) {
        List<String> legJson = new ArrayList<>();
        for (int k = 0; k < legs.size(); k++) {
            Label l = legs.get(k);
            String mode;
            String stopSeq = "";
            StringBuilder path = new StringBuilder();
            String a;
            String b;
            if (l.walk) {
                End s0 = l.prev == null ? from : at(l.prev.line != null ? l.prev.line.stops.get(l.prev.to) : station(l.prev.diva));
                End s1 = l.diva == null ? to : at(station(l.diva));
                a = point(s0.name, "departure", l.start, s0.lat, s0.lon, s0.diva, "");
                b = point(s1.name, "arrival", l.time, s1.lat, s1.lon, s1.diva, "");
                mode = "{\"name\":\"Fussweg\",\"number\":null,\"code\":-1,\"type\":\"100\",\"destination\":null}";
                path.append(f("%.5f,%.5f %.5f,%.5f", s0.lon, s0.lat, s1.lon, s1.lat));
            } else {
                Line line = l.line;
                Stop s0 = line.stops.get(l.from);
                Stop s1 = line.stops.get(l.to);
                a = point(s0.name, "departure", l.start, s0.lat, s0.lon, s0.diva, line.platform());
                b = point(s1.name, "arrival", l.time, s1.lat, s1.lon, s1.diva, line.platform());
                mode = "{\"name\":" + q(line.motName() + " " + line.name) + ",\"number\":" + q(line.name) + ",\"symbol\":"
                        + q(line.name) + ",\"code\":" + line.motCode() + ",\"destination\":" + q(line.towards) + "}";
                List<String> seq = new ArrayList<>();
                SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMdd HH:mm");
                for (int i = l.from; i <= l.to; i++) {
                    Stop s = line.stops.get(i);
                    String time = q(stamp.format(new Date(l.start + (long) (i - l.from) * line.run * MIN)));
                    seq.add("{\"name\":" + q(s.name) + ",\"ref\":{\"id\":" + q(s.diva) + ",\"platform\":" + q(s.diva + "-"
                            + line.platform()) + ",\"coords\":" + q(f("%.5f,%.5f", s.lon, s.lat)) + ",\"arrDateTime\":" + time
                            + ",\"depDateTime\":" + time + "}}");
                    path.append(path.length() > 0 ? " " : "").append(f("%.5f,%.5f", s.lon, s.lat));
                }
                stopSeq = ",\"stopSeq\":[" + String.join(",", seq) + "]";
            }
            legJson.add("{\"points\":[" + a + "," + b + "],\"mode\":" + mode + stopSeq + ",\"path\":" + q(path.toString()) + "}");
        }
        long minutes = (legs.get(legs.size() - 1).time - legs.get(0).start) / MIN;
        int rides = 0;
        for (Label l : legs) {
            rides += l.walk ? 0 : 1;
        }
        return "{\"duration\":" + q(f("%02d:%02d", minutes / 60, minutes % 60)) + ",\"interchange\":" + Math.max(0, rides - 1)
                + ",\"legs\":[" + String.join(",", legJson) + "]}";
    }

    private static String point(String name, String usage, long t, double lat, double lon, String diva, String platform) {
        Date d = new Date(t);
        return "{\"name\":" + q(name) + ",\"usage\":" + q(usage) + ",\"dateTime\":{\"date\":"
                + q(new SimpleDateFormat("dd.MM.yyyy").format(d)) + ",\"time\":" + q(new SimpleDateFormat("HH:mm").format(d))
                + "},\"stamp\":{\"date\":" + q(new SimpleDateFormat("yyyyMMdd").format(d)) + ",\"time\":"
                + q(new SimpleDateFormat("HHmm").format(d)) + "},\"ref\":{\"id\":" + q(diva == null ? "" : diva) + ",\"coords\":"
                + q(f("%.5f,%.5f", lon, lat)) + ",\"platform\":" + q(platform) + "}}";
    }
}

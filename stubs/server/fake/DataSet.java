package fake;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The fake server's data set (a stand-in for the cities' bus data): regions, routes with their stops in order,
 * stops with ids, ARS numbers and GPS, buses with plates and positions between two stops. Every reply of the
 * fake server is computed from it through the helpers below (arrivals, positions, searches, nearby, timetables).
 * Positions are fixed, so answers are repeatable.
 */
public final class DataSet {

    /** Buses run at this speed (metres per minute, 18 km/h) between stops. */
    public static final double SPEED = 300;

    public static final Map<String, Region> REGIONS = new LinkedHashMap<>();

    public static class Region {
        public final String code, name;
        public final List<Route> routes = new ArrayList<>();
        public final List<Stop> stops = new ArrayList<>();
        Region(String code, String name) { this.code = code; this.name = name; }
    }

    /** id2 is the stop's ARS (mobile) number; routes are the routes that serve it. */
    public static class Stop {
        public final Region region;
        public final String id, id2, name;
        public final double lat, lng;
        public final List<Route> routes = new ArrayList<>();
        Stop(Region region, String id, String id2, String name, double lat, double lng) {
            this.region = region; this.id = id; this.id2 = id2; this.name = name; this.lat = lat; this.lng = lng;
        }
    }

    /** stops in order (seq = index + 1); stops after the turning stop (index turn) run DOWN. first/last "HH:MM". */
    public static class Route {
        public final Region region;
        public final String id, number, type, first, last, company;
        public final int interval, turn;
        public final List<Stop> stops = new ArrayList<>();
        public final List<Bus> buses = new ArrayList<>();
        Route(Region region, String id, String number, String type, String first, String last, int interval,
              String company, Stop[] stops) {
            this.region = region; this.id = id; this.number = number; this.type = type; this.first = first;
            this.last = last; this.interval = interval; this.company = company; this.turn = stops.length / 2;
            for (Stop s : stops) { this.stops.add(s); s.routes.add(this); }
        }
        /** 1-based sequence of the stop on this route, 0 when the route does not serve it. */
        public int seq(Stop s) { return stops.indexOf(s) + 1; }
        public String upDown(int seq) { return seq - 1 <= turn ? "UP" : "DOWN"; }
        public Stop start() { return stops.get(0); }
        public Stop end() { return stops.get(turn); }
        /** The stop after the one at seq, or null at the end. */
        public Stop next(int seq) { return seq < stops.size() ? stops.get(seq) : null; }
        /** Metres along the route from the stop at index from to the one at index to. */
        public double metres(int from, int to) {
            double m = 0;
            for (int i = from; i < to; i++) m += segment(i);
            return m;
        }
        /** Minutes a bus takes from the first stop to the one at index i. */
        public int minutesTo(int i) { return (int) Math.round(metres(0, i) / SPEED); }
        /** Metres from the stop at index i to the one at index i + 1. */
        public double segment(int i) {
            Stop a = stops.get(i), b = stops.get(i + 1);
            return distance(a.lat, a.lng, b.lat, b.lng);
        }
    }

    /** The bus has left stop index k and has covered frac of the way to stop k + 1. crowding 1 (low) .. 3 (high). */
    public static class Bus {
        public final Route route;
        public final String plate;
        public final int k, seats, crowding;
        public final double frac;
        public final boolean lowFloor;
        Bus(Route route, String plate, int k, double frac, boolean lowFloor, int seats, int crowding) {
            this.route = route; this.plate = plate; this.k = k; this.frac = frac; this.lowFloor = lowFloor;
            this.seats = seats; this.crowding = crowding;
        }
        /** 1-based seq of the last stop passed. */
        public int seq() { return k + 1; }
        public Stop stop() { return route.stops.get(k); }
    }

    /** A bus coming to a stop: stops still to pass (1 = the bus left the stop before) and seconds from the speed. */
    public static class Arrival {
        public final Bus bus;
        public final int stops, seconds;
        Arrival(Bus bus, int stops, int seconds) { this.bus = bus; this.stops = stops; this.seconds = seconds; }
        public int minutes() { return (seconds + 59) / 60; }
    }

    public static Region region(String code) { return REGIONS.get(code); }

    public static Route route(String id) {
        for (Region r : REGIONS.values()) for (Route t : r.routes) if (t.id.equals(id)) return t;
        return null;
    }

    /** By stop id or ARS number. */
    public static Stop stop(String id) {
        for (Region r : REGIONS.values()) for (Stop s : r.stops) if (s.id.equals(id) || s.id2.equals(id)) return s;
        return null;
    }

    /** Buses of the route that have not yet passed the stop, nearest first. */
    public static List<Arrival> arrivals(Stop stop, Route route) {
        List<Arrival> list = new ArrayList<>();
        int i = route.seq(stop) - 1;
        for (Bus b : route.buses) {
            if (i <= b.k) continue;
            double m = (1 - b.frac) * route.segment(b.k) + route.metres(b.k + 1, i);
            list.add(new Arrival(b, i - b.k, (int) Math.round(m / SPEED * 60)));
        }
        list.sort(Comparator.comparingInt(a -> a.seconds));
        return list;
    }

    /** Stops whose name contains the text, in the given regions (all when regions is null). */
    public static List<Stop> searchStops(String text, List<String> regions) {
        List<Stop> list = new ArrayList<>();
        for (Region r : REGIONS.values())
            if (regions == null || regions.contains(r.code)) for (Stop s : r.stops) if (s.name.contains(text)) list.add(s);
        return list;
    }

    /** Routes whose number contains the text, in the given regions (all when regions is null). */
    public static List<Route> searchRoutes(String text, List<String> regions) {
        List<Route> list = new ArrayList<>();
        for (Region r : REGIONS.values())
            if (regions == null || regions.contains(r.code)) for (Route t : r.routes) if (t.number.contains(text)) list.add(t);
        return list;
    }

    /** Stops within metres of the point, nearest first. */
    public static List<Stop> nearby(double lat, double lng, double metres) {
        List<Stop> list = new ArrayList<>();
        for (Region r : REGIONS.values()) for (Stop s : r.stops) if (distance(lat, lng, s.lat, s.lng) <= metres) list.add(s);
        list.sort(Comparator.comparingDouble(s -> distance(lat, lng, s.lat, s.lng)));
        return list;
    }

    /** Departures "HH:MM" from first to last every interval minutes (interval + add for a slower day). */
    public static List<String> timetable(Route route, int add) {
        List<String> list = new ArrayList<>();
        for (int t = minutes(route.first); t <= minutes(route.last); t += route.interval + add)
            list.add(hhmm(t));
        return list;
    }

    /** "HH:MM" of minutes after midnight. */
    public static String hhmm(int minutes) { return String.format("%02d:%02d", minutes / 60 % 24, minutes % 60); }

    public static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    /** Metres between two points (haversine). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p = Math.toRadians(lat2 - lat1), q = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(p / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(q / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static Region region(String code, String name) {
        Region r = new Region(code, name);
        REGIONS.put(code, r);
        return r;
    }

    private static Stop stop(Region r, String id, String id2, String name, double lat, double lng) {
        Stop s = new Stop(r, id, id2, name, lat, lng);
        r.stops.add(s);
        return s;
    }

    private static Route route(Region r, String id, String number, String type, String first, String last,
                               int interval, String company, Stop... stops) {
        Route t = new Route(r, id, number, type, first, last, interval, company, stops);
        r.routes.add(t);
        return t;
    }

    private static void bus(Route r, String plate, int k, double frac, boolean lowFloor, int seats, int crowding) {
        r.buses.add(new Bus(r, plate, k, frac, lowFloor, seats, crowding));
    }

    static {
        Region seoul = region("1", "서울특별시");
        Stop s1 = stop(seoul, "101000001", "01001", "서울역버스환승센터", 37.5553, 126.9727);
        Stop s2 = stop(seoul, "101000002", "01002", "숭례문", 37.5600, 126.9752);
        Stop s3 = stop(seoul, "101000003", "01003", "시청앞", 37.5657, 126.9770);
        Stop s4 = stop(seoul, "101000004", "01004", "광화문", 37.5714, 126.9768);
        Stop s5 = stop(seoul, "101000005", "01005", "종로1가", 37.5701, 126.9829);
        Stop s6 = stop(seoul, "101000006", "01006", "종로3가", 37.5705, 126.9920);
        Stop s7 = stop(seoul, "101000007", "01007", "동대문", 37.5711, 127.0095);
        Stop s8 = stop(seoul, "101000008", "01008", "을지로입구", 37.5660, 126.9826);
        Stop s9 = stop(seoul, "101000009", "01009", "명동", 37.5609, 126.9862);
        Route r101 = route(seoul, "100100001", "101", "3", "04:30", "23:00", 8, "서울교통", s1, s2, s3, s4, s5, s6, s7);
        bus(r101, "서울74사1001", 0, 0.5, true, 0, 1);
        bus(r101, "서울74사1002", 3, 0.2, false, 0, 2);
        Route r472 = route(seoul, "100100002", "472", "3", "05:00", "22:40", 10, "서울교통", s9, s8, s3, s4, s5);
        bus(r472, "서울74사4721", 1, 0.6, true, 0, 3);
        Route r7016 = route(seoul, "100100003", "7016", "4", "05:20", "22:30", 12, "한성운수", s1, s2, s3, s8, s9, s6);
        bus(r7016, "서울70사7016", 2, 0.3, false, 0, 1);

        Region gyeonggi = region("2", "경기도");
        Stop g1 = stop(gyeonggi, "200000001", "02001", "수원역", 37.2664, 127.0002);
        Stop g2 = stop(gyeonggi, "200000002", "02002", "수원시청", 37.2636, 127.0286);
        Stop g3 = stop(gyeonggi, "200000003", "02003", "인계동", 37.2651, 127.0370);
        Stop g4 = stop(gyeonggi, "200000004", "02004", "아주대학교", 37.2796, 127.0437);
        Stop g5 = stop(gyeonggi, "200000005", "02005", "광교중앙역", 37.2885, 127.0516);
        Route r13 = route(gyeonggi, "200000013", "13", "13", "05:30", "23:10", 15, "수원여객", g1, g2, g3, g4, g5);
        bus(r13, "경기70아1301", 0, 0.7, true, 12, 1);
        bus(r13, "경기70아1302", 2, 0.4, false, 3, 3);
        Route r720 = route(gyeonggi, "200000720", "720-2", "13", "05:50", "22:50", 20, "경진여객", g5, g4, g2, g1);
        bus(r720, "경기70아7202", 1, 0.5, true, 25, 1);

        Region gwangju = region("7", "광주광역시");
        Stop k1 = stop(gwangju, "700000001", "07001", "광주송정역", 35.1379, 126.7908);
        Stop k2 = stop(gwangju, "700000002", "07002", "상무지구", 35.1531, 126.8510);
        Stop k3 = stop(gwangju, "700000003", "07003", "광주시청", 35.1601, 126.8515);
        Stop k4 = stop(gwangju, "700000004", "07004", "금남로4가", 35.1497, 126.9177);
        Route k518 = route(gwangju, "700000518", "518", "2", "05:30", "22:30", 15, "광주운수", k1, k2, k3, k4);
        bus(k518, "광주71자5181", 1, 0.4, true, 0, 2);

        Region ulsan = region("8", "울산광역시");
        Stop u1 = stop(ulsan, "800000001", "08001", "태화강역", 35.5390, 129.3536);
        Stop u2 = stop(ulsan, "800000002", "08002", "공업탑", 35.5328, 129.3094);
        Stop u3 = stop(ulsan, "800000003", "08003", "울산시청", 35.5396, 129.3115);
        Stop u4 = stop(ulsan, "800000004", "08004", "울산대학교", 35.5434, 129.2565);
        Route u401 = route(ulsan, "800000401", "401", "13", "05:40", "22:20", 20, "울산여객", u1, u2, u3, u4);
        bus(u401, "울산71자4011", 0, 0.6, false, 0, 1);

        Region hongcheon = region("13", "홍천군");
        Stop h1 = stop(hongcheon, "13000001", "13001", "홍천터미널", 37.6919, 127.8857);
        Stop h2 = stop(hongcheon, "13000002", "13002", "홍천군청", 37.6970, 127.8889);
        Stop h3 = stop(hongcheon, "13000003", "13003", "희망리", 37.6990, 127.8950);
        Stop h4 = stop(hongcheon, "13000004", "13004", "연봉리", 37.6850, 127.8800);
        Route h1r = route(hongcheon, "1300001", "1", "1", "06:30", "21:00", 40, "동신운수", h1, h2, h3, h4);
        bus(h1r, "강원71자1001", 0, 0.3, false, 0, 1);
        Route h21 = route(hongcheon, "1300021", "2-1", "1", "07:00", "20:00", 60, "동신운수", h4, h1, h2);
        bus(h21, "강원71자2101", 0, 0.8, true, 0, 2);

        Region gunsan = region("38", "군산시");
        Stop j1 = stop(gunsan, "350001", "38001", "군산시외버스터미널", 35.9763, 126.7236);
        Stop j2 = stop(gunsan, "350002", "38002", "군산시청", 35.9676, 126.7369);
        Stop j3 = stop(gunsan, "350003", "38003", "은파호수공원", 35.9530, 126.7180);
        Stop j4 = stop(gunsan, "350004", "38004", "군산대학교", 35.9452, 126.6830);
        Route j10 = route(gunsan, "350010", "10", "2", "05:40", "22:00", 25, "군산여객", j1, j2, j3, j4);
        bus(j10, "전북71자1010", 1, 0.5, true, 0, 1);
        Route j11 = route(gunsan, "350011", "11", "2", "06:00", "21:30", 30, "군산여객", j4, j3, j1);
        bus(j11, "전북71자1111", 0, 0.2, false, 0, 2);
    }
}

package fake;

import fake.DataSet.Region;
import fake.DataSet.Route;
import fake.DataSet.Stop;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import okhttp3.mockwebserver.MockResponse;

import static fake.FakeServer.json;
import static fake.FakeServer.map;

/**
 * The fake server's replies for the app's own backend (getter commonCall): bus_data/... JSON files,
 * service/*.jsp searches and timetables, and the time_schdule pages, all computed from DataSet.
 * Also the two city timetable APIs of bus/timetable (area08_01 getBusTimeInfo, area07_01 getLineTimeTable).
 */
final class Backend {

    /** A weekend bus comes this many minutes later than a weekday one. */
    static final int WEEKEND_ADD = 10;
    static final String[] WEEK_DAYS = {"평일", "주말"};

    /** Notices: id, title, date; the content is made from the data set. */
    static final String[][] NOTICES = {
            {"2", "운행 지역 안내", "2026-12-01"},
            {"1", "버스 도착 정보 서비스 시작", "2026-11-01"}};

    /** Weather areas: STEP1, STEP2, STEP3, GRID_X, GRID_Y. */
    static final String[][] WEATHER_AREAS = {
            {"서울특별시", "종로구", "", "60", "127"},
            {"서울특별시", "종로구", "청운효자동", "60", "127"},
            {"서울특별시", "종로구", "사직동", "60", "127"},
            {"서울특별시", "중구", "명동", "60", "127"},
            {"경기도", "수원시팔달구", "인계동", "61", "121"},
            {"강원특별자치도", "홍천군", "홍천읍", "75", "130"},
            {"전북특별자치도", "군산시", "나운동", "56", "92"}};

    static {
        FakeServer.route("commonCall", (path, params, request) -> {
            String[] seg = path.split("/");
            if (seg.length < 2) return null;
            switch (seg[0]) {
                case "bus_data": return seg[1].equals("setting") ? setting(seg[seg.length - 1]) : busData(seg);
                case "service": return service(seg[1], params);
                case "time_schdule": return timeSchedule(seg[1]);
                default: return null;
            }
        });
        // Registered before Positions, which answers the same path for the other methodName: departures "HHMM",
        // dywkVal 6 weekday, 7 and 1 the weekend.
        FakeServer.route("area08_01", (path, params, request) -> {
            String body = request.getBody().clone().readUtf8();
            if (!body.contains("\"getBusTimeInfo\"")) return null;
            JsonObject post = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("postData");
            Route r = DataSet.route(post.get("brtId").getAsString());
            if (r == null) return null;
            List<Object> rows = new ArrayList<>();
            for (String t : DataSet.timetable(r, post.get("dywkVal").getAsInt() == 6 ? 0 : WEEKEND_ADD))
                rows.add(map("bttStarttime", t.replace(":", "")));
            return json(map("rows", rows));
        });
        // TIME_FLAG 1 weekday, 2 holiday: departures from the first stop (DIR_DOWN_NAME) and from the turning one.
        FakeServer.route("area07_01", (path, params, request) -> {
            Route r = DataSet.route(params.getOrDefault("LINE_ID", ""));
            if (!path.equals("getLineTimeTable") || r == null) return null;
            List<Object> time = new ArrayList<>();
            for (String t : DataSet.timetable(r, "1".equals(params.get("TIME_FLAG")) ? 0 : WEEKEND_ADD))
                time.add(map("SCH_TIME_FROM", t, "SCH_MEMO_FROM", "", "SCH_MEMO_TO", "",
                        "SCH_TIME_TO", DataSet.hhmm(DataSet.minutes(t) + r.minutesTo(r.turn))));
            return json(map("detail", map("DIR_DOWN_NAME", r.start().name, "DIR_UP_NAME", r.end().name), "time", time));
        });
    }

    static MockResponse setting(String file) {
        switch (file) {
            case "version.json": return json(map("VERSION", FakeServer.version));
            case "notice_first.json": return json(notice(NOTICES[0]));
            case "notice.json":
                List<Object> list = new ArrayList<>();
                for (String[] n : NOTICES) list.add(notice(n));
                return json(map("notice", list));
            default: return null;
        }
    }

    static Map<String, Object> notice(String[] n) {
        StringBuilder content = new StringBuilder("<p>" + n[1] + "</p><ul>");
        for (Region r : DataSet.REGIONS.values())
            content.append("<li>").append(r.name).append(": 노선 ").append(r.routes.size()).append("개, 정류장 ")
                    .append(r.stops.size()).append("개</li>");
        return map("NOTICE_ID", n[0], "TITLE", n[1], "CONTENT", content + "</ul>", "REG_DATE", n[2]);
    }

    /** bus_data/city_R/KIND/KIND_ID.json */
    static MockResponse busData(String[] seg) {
        if (seg.length != 4 || !seg[1].startsWith("city_") || !seg[3].startsWith(seg[2] + "_")) return null;
        String city = seg[1].substring(5), id = seg[3].substring(seg[2].length() + 1).replace(".json", "");
        Route route = DataSet.route(id);
        Stop stop = DataSet.stop(id);
        if (route != null && !route.region.code.equals(city)) route = null;
        if (stop != null && !stop.region.code.equals(city)) stop = null;
        List<Object> list = new ArrayList<>();
        switch (seg[2]) {
            case "route":
                return route == null ? null : json(route(route));
            case "station":
                return stop == null ? null : json(station(stop));
            case "route_station":
                if (stop == null) return null;
                for (Route r : stop.routes) list.add(routeStation(r, stop));
                return json(map("route_station", list));
            case "station_route":
                if (route == null) return null;
                for (int i = 0; i < route.stops.size(); i++) {
                    Stop s = route.stops.get(i);
                    list.add(map("ROUTE_ID", route.id, "REGION_CD", city, "STATION_NM", s.name, "STATION_ID", s.id,
                            "STATION_ID2", s.id2, "SEQ", "" + (i + 1), "UPDOWN", route.upDown(i + 1),
                            "TRANS_YN", i == route.turn ? "Y" : "N", "MOBILE_NO", s.id2, "TRANS_ID", "",
                            "ROUTE_NUM", route.number, "ROUTE_TYPE", route.type, "GPS_X", "" + s.lng, "GPS_Y", "" + s.lat,
                            "DISTANCE", "" + Math.round(route.metres(0, i)), "SUBWAY_INFO", "",
                            "TIME_INFO", DataSet.hhmm(DataSet.minutes(route.first) + route.minutesTo(i))));
                }
                return json(map("station_route", list));
            case "oprtime":
                if (route == null) return null;
                int down = route.minutesTo(route.turn);
                for (int d = 0; d < WEEK_DAYS.length; d++)
                    list.add(map("WEEK_DAY", WEEK_DAYS[d], "TIME_TERM", (route.interval + d * WEEKEND_ADD) + "분",
                            "BIGO", "", "TIME_UP", route.first + "~" + route.last,
                            "TIME_DOWN", DataSet.hhmm(DataSet.minutes(route.first) + down) + "~"
                                    + DataSet.hhmm(DataSet.minutes(route.last) + down),
                            "DISPLAY_ORDER", "" + (d + 1), "REGION_CD", city, "ROUTE_ID", route.id));
                return json(map("oprtime", list));
            case "routemap":
                if (route == null) return null;
                for (int i = 0; i < route.stops.size(); i++)
                    list.add(map("GPS_TYPE", "S", "GPS_X", "" + route.stops.get(i).lng, "GPS_Y", "" + route.stops.get(i).lat,
                            "REGION_CD", city, "ROUTE_ID", route.id, "SEQ", "" + (i + 1), "UPDOWN", route.upDown(i + 1)));
                return json(map("routemap_info", list));
            default:
                return null;
        }
    }

    static MockResponse service(String page, Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        switch (page) {
            case "StationSearch.jsp":
                String name = p.getOrDefault("search_station", "");
                for (Stop s : firstCity(DataSet.searchStops(name, cities(p)), p.get("first_city")))
                    if (!"EQUAL".equals(p.get("search_option")) || s.name.equals(name)) list.add(station(s));
                return json(map("station_search", list));
            case "RouteSearch.jsp":
                String text = p.getOrDefault("search_route", "");
                for (Route r : firstCity(DataSet.searchRoutes(text, cities(p)), p.get("first_city")))
                    if (!"EQUAL".equals(p.get("search_option")) || r.number.equals(text)) list.add(route(r));
                return json(map("route_search", list));
            case "NearStationSearch_v2.jsp":
                double lat = Double.parseDouble(p.get("gps_y")), lng = Double.parseDouble(p.get("gps_x"));
                List<Stop> near = DataSet.nearby(lat, lng, Double.parseDouble(p.get("distance")));
                Collections.reverse(near);
                for (Stop s : near) {
                    Map<String, Object> m = station(s);
                    List<Object> routes = new ArrayList<>();
                    for (Route r : s.routes) routes.add(routeStation(r, s));
                    m.put("DISTANCE", "" + Math.round(DataSet.distance(lat, lng, s.lat, s.lng)));
                    m.put("ROUTE_LIST", routes);
                    list.add(m);
                }
                return json(map("near_station", list));
            case "TargetStationSearch.jsp":
                Stop now = DataSet.stop(p.get("now_station_id"));
                if (now == null) return null;
                for (Stop s : DataSet.searchStops(p.getOrDefault("search_station", ""), List.of(now.region.code)))
                    if (!targetRoutes(now, s).isEmpty()) list.add(station(s));
                return json(map("station_search", list));
            case "TargetRouteStation.jsp":
                Stop from = DataSet.stop(p.get("now_station_id")), to = DataSet.stop(p.get("target_station_id"));
                if (from == null || to == null) return null;
                for (Route r : targetRoutes(from, to)) {
                    Map<String, Object> m = routeStation(r, from);
                    m.put("TARGET_COUNT", "" + (r.seq(to) - r.seq(from)));
                    list.add(m);
                }
                return json(map("route_station", list));
            case "TimeTab.jsp":
                Route route = DataSet.route(p.get("route_id"));
                if (route == null) return null;
                for (int d = 0; d < WEEK_DAYS.length; d++)
                    list.add(map("WEEK_DAY", WEEK_DAYS[d], "CALL_VALUE1", route.id, "CALL_VALUE2", WEEK_DAYS[d],
                            "CALL_VALUE3", "", "CALL_VALUE4", "", "CALL_VALUE5", "", "DISPLAY_ORDER", "" + (d + 1),
                            "REGION_CD", route.region.code, "ROUTE_ID", route.id));
                return json(map("timetable_tab", list));
            case "Timetable2.jsp":
                Route t = DataSet.route(p.get("route_id"));
                if (t == null) return null;
                String day = p.getOrDefault("week_day", "").isEmpty() ? WEEK_DAYS[0] : p.get("week_day");
                List<String> times = DataSet.timetable(t, day.equals(WEEK_DAYS[0]) ? 0 : WEEKEND_ADD);
                for (int i = 0; i < times.size(); i++)
                    list.add(map("UP_STR", t.start().name + " 출발", "DOWN_STR", t.end().name + " 출발",
                            "TIME_STR_UP", times.get(i),
                            "TIME_STR_DOWN", DataSet.hhmm(DataSet.minutes(times.get(i)) + t.minutesTo(t.turn)),
                            "BIGO_UP", "", "BIGO_DOWN", "", "BIGO_COMMON", "", "TIME_SEQ", "" + (i + 1),
                            "DISPLAY_ORDER", "" + (i + 1), "WEEK_DAY", day, "REGION_CD", t.region.code, "ROUTE_ID", t.id));
                return json(map("timetable2", list));
            case "WeatherAreaSearch.jsp":
                String area = p.getOrDefault("search_weather_area", "");
                for (String[] a : WEATHER_AREAS)
                    if (String.join(" ", a[0], a[1], a[2]).contains(area))
                        list.add(map("STEP1", a[0], "STEP2", a[1], "STEP3", a[2], "GRID_X", a[3], "GRID_Y", a[4]));
                return json(map("weather_grid", list));
            default:
                return null;
        }
    }

    /** time_schdule/CITY/page: the weekday timetable of each route of the city, as an HTML page. */
    static MockResponse timeSchedule(String city) {
        Region region = DataSet.region(city);
        if (region == null) return null;
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>" + region.name
                + " 시간표</h3>");
        for (Route r : region.routes) {
            html.append("<h4>").append(r.number).append(" (").append(r.start().name).append(" 출발)</h4><p>");
            html.append(String.join(" ", DataSet.timetable(r, 0))).append("</p>");
        }
        return FakeServer.text(html + "</body></html>", "text/html; charset=utf-8");
    }

    /** The routes that pass from before to after, in that order. */
    static List<Route> targetRoutes(Stop from, Stop to) {
        List<Route> list = new ArrayList<>();
        for (Route r : from.routes) if (r.seq(to) > r.seq(from)) list.add(r);
        return list;
    }

    /** search_city "'1','2'" -> [1, 2] */
    static List<String> cities(Map<String, String> p) {
        return p.containsKey("search_city") ? Arrays.asList(p.get("search_city").replace("'", "").split(",")) : null;
    }

    /** The items of first_city first. */
    static <T> List<T> firstCity(List<T> items, String firstCity) {
        List<T> list = new ArrayList<>();
        for (T t : items) if (regionOf(t).code.equals(firstCity)) list.add(t);
        for (T t : items) if (!regionOf(t).code.equals(firstCity)) list.add(t);
        return list;
    }

    static Region regionOf(Object item) {
        return item instanceof Stop ? ((Stop) item).region : ((Route) item).region;
    }

    static Map<String, Object> route(Route r) {
        return map("REGION_CD", r.region.code, "REGION_NAME", r.region.name, "OWNER_REGION_CD", r.region.code,
                "ROUTE_ID", r.id, "ROUTE_NUM", r.number, "DIRECTION_STR", r.start().name + "↔" + r.end().name,
                "ROUTE_TYPE", r.type, "ROUTE_TYPE_NM", "", "REGION_SUB_NAME", "", "S_STATION_NM", r.start().name,
                "E_STATION_NM", r.end().name, "ROUTE_SUB_ID", r.id, "ROTATION_YN", "Y", "BRT_DIRECTION", "",
                "BRT_CLASS", r.type, "TIMETABLE_YN", "Y", "COMPANY_NM", r.company, "UP_DIRECTION_NM", r.end().name,
                "DOWN_DIRECTION_NM", r.start().name, "UP_DIRECTION_SEQ", "1", "DOWN_DIRECTION_SEQ", "" + (r.turn + 2));
    }

    /** NEXT_STATION_NM: the stop after this one on the first route that serves it. */
    static Map<String, Object> station(Stop s) {
        Stop next = s.routes.isEmpty() ? null : s.routes.get(0).next(s.routes.get(0).seq(s));
        return map("GPSX", "" + s.lng, "GPSY", "" + s.lat, "MOBILE_NO", s.id2,
                "NEXT_STATION_NM", next == null ? "" : next.name, "OWNER_REGION_CD", s.region.code,
                "REGION_CD", s.region.code, "REGION_NAME", s.region.name, "STATION_ID", s.id, "STATION_ID2", s.id2,
                "STATION_NM", s.name, "SUBWAY_INFO", "");
    }

    /** A route at a stop: SEQ of the stop on it, the direction, the next stop and the times the first and last bus pass. */
    static Map<String, Object> routeStation(Route r, Stop s) {
        int seq = r.seq(s);
        Stop next = r.next(seq);
        String up = r.upDown(seq);
        return map("REGION_CD", r.region.code, "OWNER_REGION_CD", r.region.code, "ROUTE_ID", r.id,
                "ROUTE_NUM", r.number, "ROUTE_NUM_INT", r.number.replaceAll("\\D.*", ""), "ROUTE_TYPE", r.type,
                "ROUTE_SUB_ID", r.id, "STATION_ID", s.id, "STATION_ID2", s.id2, "STATION_NM", s.name, "SEQ", "" + seq,
                "UPDOWN", up, "NEXT_STATION", next == null ? "" : next.name,
                "DIRECTION_STR", (seq - 1 < r.turn ? r.end() : r.start()).name + " 방면",
                "S_STATION_NM", r.start().name, "E_STATION_NM", r.end().name, "COMPANY_NM", r.company,
                "FIRST_TIME", DataSet.hhmm(DataSet.minutes(r.first) + r.minutesTo(seq - 1)),
                "LAST_TIME", DataSet.hhmm(DataSet.minutes(r.last) + r.minutesTo(seq - 1)),
                "ROTATION_YN", "Y", "BRT_DIRECTION", "", "BRT_CLASS", r.type, "TARGET_COUNT", "");
    }
}

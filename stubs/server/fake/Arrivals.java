/*
 * Builds arrival replies from DataSet for the fake server. The static initializer registers
 * handlers with FakeServer.route, keyed by getter name. Each handler answers one path: it looks up
 * the stop from a query parameter and renders that stop's coming buses. Rendering goes through
 * each (one element per route with a bus coming, given that route's arrivals) or eachBus (one
 * element per bus), then into JSON through FakeServer.json and map, or into text through xml and
 * html. A handler that returns null for a path passes it to the getter's next handler.
 * Registration runs only when the class is initialized, so it must be loaded before any of these
 * replies exist.
 */
package fake;

import fake.DataSet.Arrival;
import fake.DataSet.Route;
import fake.DataSet.Stop;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import okhttp3.mockwebserver.MockResponse;

import static fake.FakeServer.json;
import static fake.FakeServer.map;

/**
 * The fake server's replies for the cities' arrival APIs (the loaders of app/bus2), computed from DataSet: for the
 * asked stop, the buses of each of its routes still to come (DataSet.arrivals, nearest first), in the shape that
 * the region's loader parses. Each path is the app.network.BusApi method name; the stop comes in the parameter
 * that the loader fills. Routes with no bus coming are left out.
 */
final class Arrivals {

    /** By id or ARS number; a TAGO node id may carry the city's 3-letter prefix. */
    static Stop stop(String id) {
        // A missing parameter gives a null stop, and each, eachBus and timetable then produce
        // empty lists, so the reply is an empty body rather than an error.
        if (id == null) return null;
        Stop s = DataSet.stop(id);
        // Only ids of 4 or more characters are retried without their first 3. A 7-character id not
        // found as given is looked up by its last 4. Shorter ids return the first lookup's result,
        // null included.
        return s != null || id.length() < 4 ? s : DataSet.stop(id.substring(3));
    }

    /** One element per route of the stop that has a bus coming (a = its arrivals, nearest first). */
    static List<Object> each(Stop s, Function<List<Arrival>, Object> f) {
        List<Object> list = new ArrayList<>();
        // Rows follow the order of s.routes. Only non-empty arrival lists reach f, so every f may
        // read a.get(0) without a check.
        if (s != null) for (Route r : s.routes) {
            List<Arrival> a = DataSet.arrivals(s, r);
            if (!a.isEmpty()) list.add(f.apply(a));
        }
        return list;
    }

    /** One element per bus coming to the stop. */
    static List<Object> eachBus(Stop s, Function<Arrival, Object> f) {
        List<Object> list = new ArrayList<>();
        // each is used here only to walk the routes: the lambda adds every bus into list and
        // returns null, so each's own result, a list of nulls, is dropped.
        each(s, a -> { for (Arrival x : a) list.add(f.apply(x)); return null; });
        return list;
    }

    /** The second bus, or null. */
    static Arrival second(List<Arrival> a) { return a.size() > 1 ? a.get(1) : null; }

    /**
     * Appends each part's string form in order; a null part prints as "null".
     */
    static String str(Object... parts) {
        StringBuilder b = new StringBuilder();
        for (Object p : parts) b.append(p);
        return b.toString();
    }

    /**
     * A null arrival (no second bus) counts as not low-floor and gives "0".
     */
    static String low(Arrival a) { return a != null && a.bus.lowFloor ? "1" : "0"; }

    /**
     * Rows are joined with no separator, so XML and HTML bodies become runs of elements.
     */
    static String join(List<Object> parts) { return str(parts.toArray()); }

    /**
     * Every XML reply shares a <response> root after the declaration; callers pass an already
     * joined element string.
     */
    static MockResponse xml(Object body) {
        return FakeServer.text("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + body + "</response>",
                "text/xml; charset=utf-8");
    }

    /**
     * wrap is a format string whose single %s receives the joined rows, for example the <ul> or
     * <tbody> that holds them.
     */
    static MockResponse html(List<Object> rows, String wrap) {
        return FakeServer.text("<html><body>" + String.format(wrap, join(rows)) + "</body></html>", "text/html; charset=utf-8");
    }

    /** Answers the path on the getter; other paths go to the getter's next handler. */
    static void reg(String getter, String path, String param, Function<Stop, MockResponse> f) {
        // The handler gets the path p and the query map q; returning null on any other path lets
        // several reg calls share one getter, as area17 does with two paths.
        FakeServer.route(getter, (p, q, r) -> p.equals(path) ? f.apply(stop(q.get(param))) : null);
    }

    /** JSON {"list": [one row per route: the first and second bus as seconds and stop sequences]} (E1). */
    static MockResponse seqList(Stop s) {
        return json(map("list", each(s, a -> {
            // Every arrival in a belongs to the same route, so the first one names it.
            Route r = a.get(0).bus.route;
            Arrival b = second(a);
            // When only one bus is coming, the second-bus fields are empty strings. currentStopSeq
            // and stopSeq both carry the asked stop's place on the route.
            return map("routeId", r.id, "time1ToArrival", "" + a.get(0).seconds, "arrivalTime2", b == null ? "" : "" + b.seconds,
                    "currentStopSeq", "" + r.seq(s), "bus1StopSeq", "" + a.get(0).bus.seq(), "bus2StopSeq", b == null ? "" : "" + b.bus.seq(),
                    "stopSeq", "" + r.seq(s), "bus1StopName", a.get(0).bus.stop().name, "bus2StopName", b == null ? "" : b.bus.stop().name);
        })));
    }

    /** JSON {"list": [one row per route, its nearest bus: LINE_ID, REMAIN_MIN, REMAIN_STOP ...]} (E2). */
    static MockResponse lineList(Stop s) {
        // Only the nearest bus of each route is reported, and DIR is always "1".
        return json(map("list", each(s, l -> {
            Arrival a = l.get(0);
            return map("BUS_ID", a.bus.plate, "LINE_ID", a.bus.route.id, "REMAIN_MIN", "" + a.minutes(), "REMAIN_STOP", "" + a.stops,
                    "LOW_BUS", low(a), "DIR", "1", "BUSSTOP_NAME", a.bus.stop().name, "STOP_SEQ", "" + a.bus.route.seq(s));
        })));
    }

    /** JSON {"busStopRouteList": [one row per bus, provide_code 3: "약N분후", rstop "N" + stops]} (E3). */
    static Function<Stop, MockResponse> stopRouteList(String stops) {
        // The suffix is appended after the stop count, so with "전" a bus 3 stops away gives rstop
        // "3전". s.id is read only when a bus exists, so a null stop never reaches it.
        return s -> json(map("busStopRouteList", eachBus(s, a -> map("route_id", a.bus.route.id, "stop_id", s.id, "provide_code", "3",
                "provide_type", "약" + a.minutes() + "분후", "rstop", a.stops + stops, "low_flag", low(a)))));
    }

    /** JSON resultList with RSEC_CODE 2 (minutes) and RSTOP_VAL per bus (E4). */
    static List<Object> sections(Stop s) {
        // One row per bus rather than per route; RSEC_VAL holds the minutes that RSEC_CODE 2
        // announces.
        return eachBus(s, a -> map("RSEC_CODE", "2", "ROUTE_ID", a.bus.route.id, "STOP_ID", s.id,
                "RSTOP_VAL", "" + a.stops, "RSEC_VAL", "" + a.minutes()));
    }

    /** JSON resultList with PROVIDE_TYPE 3, RTIME (minutes) and RSTOP per bus (E4). */
    static List<Object> provided(Stop s) {
        // RSTOP_ADD is always empty, and LAST_STOP_NAME is the name of the route's end stop.
        return eachBus(s, a -> map("PROVIDE_TYPE", "3", "ROUTE_ID", a.bus.route.id, "RSTOP", "" + a.stops, "RTIME", "" + a.minutes(),
                "RSTOP_ADD", "", "ROUTE_NAME", a.bus.route.number, "LAST_STOP_NAME", a.bus.route.end().name));
    }

    /** The time table text in <data> (BUS_TIME rows K0 route, K1 number, K2 plate-less "", K3 "HH:MM" at the stop). */
    static MockResponse timetable(Stop s) {
        List<Object> rows = new ArrayList<>();
        // Every route of the stop is listed, whether or not a bus is coming. Each departure t is
        // turned into minutes, shifted by r.minutesTo(seq - 1) for the asked stop, and formatted
        // back by DataSet.hhmm. For example, a 06:00 departure with a shift of 12 gives 06:12. K2
        // is filled from r.company.
        if (s != null) for (Route r : s.routes)
            for (String t : DataSet.timetable(r, 0))
                rows.add(str(rows.isEmpty() ? "" : ",", "\"", rows.size(), "\":{\"K0\":\"", r.id, "\",\"K1\":\"", r.number,
                        "\",\"K2\":\"", r.company, "\",\"K3\":\"", DataSet.hhmm(DataSet.minutes(t) + r.minutesTo(r.seq(s) - 1)), "\"}"));
        // Rows are keyed by their index and comma-joined after the first, e.g.
        // "0":{...},"1":{...}; with no rows the data is {"BUS_TIME":{}}.
        return xml(str("<data>{\"BUS_TIME\":{", join(rows), "}}</data>"));
    }

    /**
     * Empty string when there is no bus, otherwise the bus's crowding number as is.
     */
    static String crowd(Arrival a) { return a == null ? "" : "" + a.bus.crowding; }

    static {
        // Seoul-style: arrmsg "M분S초후[N번째 전]", times HHmm, congestion 3 여유 / 4 보통 / 5 혼잡.
        reg("area02_01", "fetchStationArrivals", "arsId", s -> json(map("resultList", each(s, a -> {
            Route r = a.get(0).bus.route;
            Arrival b = second(a);
            // No bus gives 출발대기, and under 60 seconds gives 곧 도착. Otherwise the seconds are split
            // into minutes and seconds: 125 s, 2 stops away, gives "2분5초후[2번째 전]".
            Function<Arrival, String> msg = x -> x == null ? "출발대기" : x.seconds < 60 ? "곧 도착"
                    : x.seconds / 60 + "분" + x.seconds % 60 + "초후[" + x.stops + "번째 전]";
            // firstTm and lastTm drop the colon, so 05:30 is sent as 0530. Crowding is shifted by
            // 2, so crowding 1 is sent as 3. With no second bus, traTime2 and congetion2 are "0".
            return map("busRouteId", r.id, "arrmsg1", msg.apply(a.get(0)), "arrmsg2", msg.apply(b),
                    "traTime1", "" + a.get(0).seconds, "traTime2", b == null ? "0" : "" + b.seconds,
                    "firstTm", r.first.replace(":", ""), "lastTm", r.last.replace(":", ""), "term", "" + r.interval,
                    "busType1", low(a.get(0)), "busType2", low(b), "congetion1", "" + (a.get(0).bus.crowding + 2),
                    "congetion2", b == null ? "0" : "" + (b.bus.crowding + 2), "staOrd", "" + r.seq(s));
        }))));
        // Gyeonggi-style: predictTime (minutes), locationNo (stops), seats for route types 11/12/14/16, else density.
        reg("area17", "searchStation", "regionCode", s -> json(map("result", map("busArrivalInfo", each(s, a -> {
            Route r = a.get(0).bus.route;
            Arrival b = second(a);
            // With no second bus, its seat count is sent as "-1" and its stop and time fields as
            // empty strings.
            return map("routeId", r.id, "stationId", s.id, "staOrder", "" + r.seq(s), "routeTypeCd", r.type,
                    "firstTime", r.first, "lastTime", r.last,
                    "locationNo1", "" + a.get(0).stops, "predictTime1", "" + a.get(0).minutes(), "lowPlate1", low(a.get(0)),
                    "remainSeatCnt1", "" + a.get(0).bus.seats, "density1", crowd(a.get(0)),
                    "locationNo2", b == null ? "" : "" + b.stops, "predictTime2", b == null ? "" : "" + b.minutes(), "lowPlate2", low(b),
                    "remainSeatCnt2", b == null ? "-1" : "" + b.bus.seats, "density2", crowd(b));
        })))));
        // A second handler on area17: getBusStopRoutes is answered here and searchStation by the
        // one above.
        reg("area17", "getBusStopRoutes", "busStopId", s -> json(map("busStopRouteList", each(s, a -> map(
                "route_id", a.get(0).bus.route.id, "provide_code", "3", "provide_type", "약 " + a.get(0).minutes() + "분 후",
                "rstop", a.get(0).stops + "구간전", "last_stop_name", a.get(0).bus.route.end().name)))));
        // A bus with 0 or fewer seats reports 255 in place of its count.
        reg("area03_01", "fetchBusStopArrivals", "bstopid", s -> json(map("resultList", eachBus(s, a -> map(
                "routeid", a.bus.route.id, "rest_bstopcnt", "" + a.stops, "arrplantm", "" + a.minutes(),
                "remaind_seat", a.bus.seats > 0 ? "" + a.bus.seats : "255", "congestion", crowd(a))))));
        // One self-closing <bus> per route with its nearest bus: the route number, then stops and
        // minutes as attributes.
        reg("area04_02", "fetchXmlBuses", "stopId", s -> xml(join(each(s, a -> str("<bus value0=\"", a.get(0).bus.route.number,
                "\" value4=\"", a.get(0).stops, "\" value5=\"", a.get(0).minutes(), "\"/>")))));
        // MSG_TP 03: seconds with STATUS_POS stops to go.
        reg("area05", "fetchXmlItems", "stationId", s -> xml(join(each(s, a -> str("<itemList><ROUTE_CD>", a.get(0).bus.route.id,
                "</ROUTE_CD><BUS_NODE_ID>", s.id, "</BUS_NODE_ID><EXTIME_SEC>", a.get(0).seconds, "</EXTIME_SEC><STATUS_POS>",
                a.get(0).stops, "</STATUS_POS><MSG_TP>03</MSG_TP></itemList>")))));
        // arrState: 전 (next stop), 전전 (two stops), else "N분".
        reg("area06", "getStopArrivals", "stopId", s -> json(map("body", map("list", each(s, a -> {
            List<Object> arr = new ArrayList<>();
            // Every bus of the route goes into arrList: 1 stop away gives 전, 2 gives 전전, and 5
            // stops with 7 minutes gives "7분".
            for (Arrival x : a) arr.add(map("routeId", x.bus.route.id, "arrState", x.stops == 1 ? "전" : x.stops == 2 ? "전전"
                    : x.minutes() + "분", "bsGap", "" + x.stops, "moveDir", "1"));
            return map("arrList", arr);
        })))));
        // Three getters share lineList under different stop parameter names.
        reg("area07", "getBusArrivals", "stopId", Arrivals::lineList);
        reg("area39", "fetchArrivalList", "stationIds", Arrivals::lineList);
        reg("area43", "fetchStopArrivals", "BUSSTOP_ID", Arrivals::lineList);
        // TAGO: compact XML, one <item> per bus; the ids carry the city prefix that came before the asked stop id.
        FakeServer.route("TargoCall", (p, q, r) -> {
            String node = q.get("nodeId");
            Stop s = stop(node);
            // node.replace(s.id, "") keeps whatever surrounds the stop id in the asked node, so a
            // prefix stripped by stop() is put back before each route id; a node found as given
            // adds nothing. The path test comes after the lookup, so other paths still look up
            // nodeId before returning null.
            return !p.equals("getArrivalList") ? null : xml(str("<body><items>", join(eachBus(s, a -> str("<item><arrprevstationcnt>",
                    a.stops, "</arrprevstationcnt><arrtime>", a.seconds, "</arrtime><nodeid>", node, "</nodeid><routeid>",
                    node.replace(s.id, "") + a.bus.route.id, "</routeid><routeno>", a.bus.route.number, "</routeno><vehicletp>",
                    a.bus.lowFloor ? "저상버스" : "일반차량", "</vehicletp></item>"))), "</items></body>"));
        });
        // Nearest bus per route; lowPlateTp is Y or N, and currStationNm is the stop the bus is at
        // now.
        reg("area09", "getRouteStations", "stationId", s -> json(map("routeInfoList", each(s, a -> map("routeId", a.get(0).bus.route.id,
                "remainStation", "" + a.get(0).stops, "predictTravTm", "" + a.get(0).minutes(),
                "lowPlateTp", a.get(0).bus.lowFloor ? "Y" : "N", "currStationNm", a.get(0).bus.stop().name)))));
        // Same builder with a different suffix: a bus 3 stops away sends rstop "3구간전" here and
        // "3전" for area48.
        reg("area10", "getBusStopRouteList", "busStopId", stopRouteList("구간전"));
        reg("area48", "getBusStopRoutes", "busStopId", stopRouteList("전"));
        // Only the nearest bus per route, under a "bus" array.
        reg("area11", "getStationBusList", "stationId", s -> json(map("bus", each(s, a -> map("routeId", a.get(0).bus.route.id,
                "remainStation", "" + a.get(0).stops, "predictTm", "" + a.get(0).minutes())))));
        // Top-level arrays, one row per bus (predictMinute, leftStationCount).
        reg("area12", "getArrivals12", "stationId", s -> json(eachBus(s, a -> map("leftStationCount", "" + a.stops,
                "predictMinute", "" + a.minutes(), "entityId", a.bus.route.id, "stationId", s.id))));
        // Each row is marked exist "Y", since only buses that are coming are listed.
        reg("area68", "getStationPrediction", "stationId", s -> json(eachBus(s, a -> map("exist", "Y", "routeId", a.bus.route.id,
                "stationId", s.id, "predictMinute", "" + a.minutes(), "leftStationCount", "" + a.stops))));
        // Comma lists per route: arr_info "3분, 12분", remain_sta_cnt "2, 7".
        reg("TSCall", "getStationArrivals", "station_id", s -> json(each(s, a -> {
            List<String> t = new ArrayList<>(), n = new ArrayList<>();
            // Both lists follow the arrival order, so the nth time and the nth count describe the
            // same bus.
            for (Arrival x : a) { t.add(x.minutes() + "분"); n.add("" + x.stops); }
            return map("route_id", a.get(0).bus.route.id, "arr_info", String.join(", ", t), "remain_sta_cnt", String.join(", ", n));
        })));
        // Six getters, each with its own parameter name, all reply with seqList.
        for (String[] g : new String[][]{{"area54", "getRouteArrivalList", "stopId"}, {"area57", "getArrivals57", "stationId"},
                {"area58", "getArrivals58", "stationId"}, {"area61", "getArrivals61", "stationId"},
                {"area14", "getArrivals14", "stationId"}, {"area62", "getRouteArrival", "routeId"}})
            reg(g[0], g[1], g[2], Arrivals::seqList);
        // HTML: li per route with divs con_view01 (id route_..), con_view02 (stops), con_view03 (minutes).
        reg("area15", "getArrivals15", "stationId", s -> html(each(s, a -> str("<li><div class=\"con_view01\" id=\"",
                a.get(0).bus.route.id, "_", s.id, "\">", a.get(0).bus.route.number, "</div><div class=\"con_view02\"><p><strong class=\"cl_blue\">",
                a.get(0).stops, "</strong></p></div><div class=\"con_view03\"><p><strong class=\"cl_blue\">", a.get(0).minutes(),
                "</strong></p></div></li>")), "<div class=\"stops_list01\"><ul>%s</ul></div>"));
        // Nearest bus per route; congestion is empty only when that bus is null, which each never
        // passes.
        reg("area16", "getStationTopRows", "sttnSrvcId", s -> json(map("topRows", each(s, a -> map("routeId", a.get(0).bus.route.id,
                "arvlPrearngeVwpoint", "" + a.get(0).minutes(), "sttnLc", "" + a.get(0).stops, "congestion", crowd(a.get(0)))))));
        // One row per bus; RSTOP reads like "3정거장 전", and ROUND carries the seconds to arrival.
        reg("area18", "getRouteStops", "routeId", s -> json(map("resultList", eachBus(s, a -> map("ROUTE_ID", a.bus.route.id,
                "RSTOP", a.stops + "정거장 전", "ROUND", "" + a.seconds)))));
        // An empty path string: this matches only a request whose path is empty.
        reg("area19", "", "stopId", s -> json(map("resultList", provided(s))));
        // The same rows as area19, nested one level deeper under data.
        reg("area49", "getStationTimes", "stopId", s -> json(map("data", map("resultList", provided(s)))));
        // area44 and area45 send identical section rows.
        reg("area44", "getRouteSection", "stop_id", s -> json(map("resultList", sections(s))));
        reg("area45", "getSectionInfo", "stop_id", s -> json(map("resultList", sections(s))));
        // HTML tables: tr id "route_..", font[0] stops, font[1] minutes.
        Function<Stop, MockResponse> table = s -> html(each(s, a -> str("<tr id=\"", a.get(0).bus.route.id, "_", s.id, "\"><td>",
                a.get(0).bus.route.number, "</td><td><font>", a.get(0).stops, "</font></td><td><font>", a.get(0).minutes(),
                "</font></td></tr>")), "<table summary=\"검색결과\"><tbody>%s</tbody></table>");
        // area20 and area32 share one HTML table builder, reading the stop from different
        // parameters.
        reg("area20", "getStationPage", "stationId", table);
        reg("area32", "fetchArrivalPage", "routeId", table);
        reg("area23_01", "getBusStationInfo", "value1", s -> {
            List<Object> lines = new ArrayList<>();
            // busLineList names every route of the stop, even one with no bus coming, while
            // busArriveList has a row per bus.
            if (s != null) for (Route r : s.routes) lines.add(map("BUSLINEID", r.id, "BUSLINENO", r.number));
            // A bus 1 stop away shows 전 instead of minutes, and BUSLINENO wraps the number in <b>
            // and then adds the end stop's name in brackets.
            return json(map("result", map("busLineList", lines, "busArriveList", eachBus(s, a -> map("BUSSTOPID", s.id,
                    "TIMEGAP", a.stops == 1 ? "전" : a.minutes() + "분", "BUSSTOPGAP", "" + a.stops,
                    "BUSLINENO", "<b>" + a.bus.route.number + "</b>(" + a.bus.route.end().name + ")")))));
        });
        // One row per bus with minutes and stops to go, keyed by the asked stop id.
        reg("area24", "getRouteArrivals", "serviceId", s -> json(map("rows", eachBus(s, a -> map("routeId", a.bus.route.id,
                "stopServiceid", s.id, "remainTime", "" + a.minutes(), "remainStop", "" + a.stops)))));
        // d4 reads like "약 7분", and d3 is the stop the bus is at now.
        reg("area25", "getBusArrivals", "stopId", s -> xml(join(each(s, a -> str("<data d1=\"", a.get(0).bus.route.number,
                "\" d3=\"", a.get(0).bus.stop().name, "\" d4=\"약 ", a.get(0).minutes(), "분\" d6=\"", low(a.get(0)), "\"/>")))));
        // The route number gets a 번 suffix, and REMAIN_TIME reads like "7 분 후".
        reg("area26", "getStationLineArrivals", "stopId", s -> xml(join(each(s, a -> str("<result2 LINE_ID=\"",
                a.get(0).bus.route.id, "\" LINE_NAME=\"", a.get(0).bus.route.number, "번\" sLowBus=\"", low(a.get(0)),
                "\" BUSSTOP_NAME=\"", a.get(0).bus.stop().name, "\" REMAIN_CNT=\"", a.get(0).stops, "\" REMAIN_TIME=\"",
                a.get(0).minutes(), " 분 후\"/>")))));
        // busline_num carries the route id, and START_TIME carries the route's first time.
        reg("area28", "getStationBusArrivals", "stationId", s -> xml(join(each(s, a -> str("<result2 busline_num=\"",
                a.get(0).bus.route.id, "\" LOW_BUS=\"", low(a.get(0)), "\" name_k=\"", a.get(0).bus.stop().name, "\" DIFF_STOP=\"",
                a.get(0).stops, "\" time=\"", a.get(0).minutes(), "\" START_TIME=\"", a.get(0).bus.route.first, "\"/>")))));
        // Seconds; remainStopCnt counts the stops in between.
        reg("area30", "getAllBusArrivals", "stop_id", s -> json(map("AllBusArrivalInfoResult", map("AllBusArrivalInfo", map("MsgBody",
                map("BUSINFO", map("CurrentAllBusArrivalInfo", map("list", each(s, a -> map("routeId", a.get(0).bus.route.id,
                        "lowType", low(a.get(0)), "remainStopCnt", "" + (a.get(0).stops - 1), "remainTime", "" + a.get(0).seconds,
                        "stopName", a.get(0).bus.stop().name))))))))));
        // One row per bus; PREDICT_TRAV_TM is in seconds and STATION_ORD is the asked stop's place
        // on the route.
        reg("area31", "getRouteTravelTimes", "stopId", s -> xml(join(eachBus(s, a -> str("<row><ROUTE_ID>", a.bus.route.id,
                "</ROUTE_ID><STATION_ORD>", a.bus.route.seq(s), "</STATION_ORD><PREDICT_TRAV_TM>", a.seconds,
                "</PREDICT_TRAV_TM><LEFT_STATION>", a.stops, "</LEFT_STATION></row>")))));
        // runDir is "0" when route.upDown at the asked stop's place gives UP, otherwise "1".
        reg("area33", "fetchStopDetail", "regionCode", s -> json(map("bstopDetail2", eachBus(s, a -> map("routeId", a.bus.route.id,
                "restBstop", "" + a.stops, "restTime", "" + a.minutes(), "currBstopName", a.bus.stop().name,
                "runDir", a.bus.route.upDown(a.bus.route.seq(s)).equals("UP") ? "0" : "1")))));
        // arrival_time is sent in seconds, and the text fields carry minutes and stops.
        reg("area36", "fetchArrivals", "regionCode", s -> json(map("arrival", each(s, a -> map("route_id", a.get(0).bus.route.id,
                "beforeStation", a.get(0).stops + "번째전", "arrival_time_text", "약 " + a.get(0).minutes() + "분 후 도착",
                "arrival_time", "" + a.get(0).seconds)))));
        // provideType carries the bare minutes, and rstop reads like "3전".
        reg("area37", "fetchProvideCodes", "stopId", s -> json(map("data", map("result", eachBus(s, a -> map("provideCode", "3",
                "routeId", a.bus.route.id, "stopId", s.id, "provideType", "" + a.minutes(), "rstop", a.stops + "전"))))));
        // RTime is in seconds; brtStdid carries the route id.
        reg("area50", "getBrtArrivalList", "stopId", s -> xml(join(eachBus(s, a -> str("<list><brtStdid>", a.bus.route.id,
                "</brtStdid><RTime>", a.seconds, "</RTime><RStop>", a.stops, "</RStop><busLow>", low(a), "</busLow></list>")))));
        // Two getters reply with the stop's timetable instead of live arrivals.
        reg("area55", "getTimeTableInfo", "stopId", Arrivals::timetable);
        reg("area63", "getDetailStop", "stopId", Arrivals::timetable);
        // Nearest bus per route under "results", with the route number as routeNm.
        reg("area116", "getPredictionList", "stopId", s -> json(map("results", each(s, a -> map("routeNm", a.get(0).bus.route.number,
                "routeId", a.get(0).bus.route.id, "remainStation", "" + a.get(0).stops, "predictTm", "" + a.get(0).minutes())))));
    }
}

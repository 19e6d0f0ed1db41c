/*
 * Builds fake bus-position replies and registers each one with FakeServer from a static
 * initializer, under a getter name. Each handler first looks up the route in the request: it tries
 * the query fields in ROUTE_FIELDS order, then the path segment just before the last, then the
 * `record.routeId` of a JSON body. It then matches that id by suffix against every DataSet
 * region's routes and returns null when nothing matches. Otherwise it renders JSON, compact XML,
 * HTML or caret-separated text, either per bus through `buses` or per stop (with the first bus at
 * that index) through `stops`. The `area14_01` handler answers an empty path with a WebSocket
 * upgrade, which replies to each message with the buses of the route it names.
 */
package fake;

import fake.DataSet.Bus;
import fake.DataSet.Route;
import fake.DataSet.Stop;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static fake.FakeServer.json;
import static fake.FakeServer.map;
import static fake.FakeServer.text;

/**
 * The fake server's replies for the bus position services of app/bus4 (one city API each), computed from the
 * buses of DataSet on the asked route. A bus has left stop k (its key: stop id, seq = k + 1); where a reply
 * tells where the bus is, it has just left the stop before half way (bottom slot) and nears the next one after
 * (next slot). XML is compact: the app's pull parsers keep the last tag name across whitespace.
 */
final class Positions {

    /** The request fields that carry the route id, by city API. */
    static final String[] ROUTE_FIELDS = {"routeId", "route_id", "busRouteId", "routeid", "lid", "LINE_ID", "lineId",
            "lineID", "brt_id", "BUSLINEID", "brtStdid", "txtKeyword", "entity.routeId"};
    /** TAGO cities whose app keeps nodeord as sent; the others add one, so they get seq - 1. */
    static final List<String> TAGO_KEEP = Arrays.asList("38090", "38080", "38060", "37010", "36430", "34050",
            "37070", "37350", "37330", "35050", "33330", "33320");
    static final String XML = "text/xml; charset=utf-8", HTML = "text/html; charset=utf-8";

    /** The route named by the request (a TAGO route id comes with its city prefix before it). */
    static Route route(String path, Map<String, String> p, RecordedRequest req) {
        String id = null;
        for (String f : ROUTE_FIELDS) if (id == null) id = p.get(f);
        if (id == null && path.contains("/route/")) id = path.split("/")[path.split("/").length - 2];
        if (id == null && req.getBodySize() > 0) id = JsonParser.parseString(req.getBody().clone().readUtf8()).getAsJsonObject()
                .getAsJsonObject("record").get("routeId").getAsString();
        for (DataSet.Region r : DataSet.REGIONS.values()) for (Route t : r.routes) if (id != null && id.endsWith(t.id)) return t;
        return null;
    }

    static String low(Bus b, String yes, String no) { return b.lowFloor ? yes : no; }
    static boolean near(Bus b) { return b.frac >= 0.5; }
    /** Road speed (km/h) after the stop at index i: the bus speed, lowered by a crowded bus on that stretch. */
    static String speed(Route r, int i) {
        int crowd = 1;
        for (Bus b : r.buses) if (b.k == i) crowd = Math.max(crowd, b.crowding);
        return "" + Math.round(DataSet.SPEED * 60 / 1000 / crowd);
    }
    /** The first bus that has just left the stop at index i, or null. */
    static Bus busAt(Route r, int i) {
        for (Bus b : r.buses) if (b.k == i) return b;
        return null;
    }

    static List<Object> buses(Route r, Function<Bus, Object> f) {
        List<Object> list = new ArrayList<>();
        for (Bus b : r.buses) list.add(f.apply(b));
        return list;
    }

    /** One element per stop: f(index, first bus there or null). */
    interface StopRow { Object row(int i, Bus b); }
    static List<Object> stops(Route r, StopRow f) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < r.stops.size(); i++) list.add(f.row(i, busAt(r, i)));
        return list;
    }

    static String xml(String open, String close, List<Object> items) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(open);
        for (Object o : items) sb.append(o);
        return sb.append(close).toString();
    }
    /** A compact XML element with the given children (name, value, ...). */
    static String el(String name, String... kv) {
        StringBuilder sb = new StringBuilder("<" + name + ">");
        for (int i = 0; i < kv.length; i += 2) sb.append('<').append(kv[i]).append('>').append(kv[i + 1]).append("</").append(kv[i]).append('>');
        return sb.append("</").append(name).append('>').toString();
    }

    /** Registers a reply computed from the asked route (404 when the data set has no such route). */
    static void on(String getter, Function<Route, MockResponse> reply) {
        FakeServer.route(getter, (path, p, req) -> {
            Route r = route(path, p, req);
            return r == null ? null : reply.apply(r);
        });
    }

    static {
        // JSON: busRealLocList (10, 17, 48), event_type 1 = left the stop, 3 = nearing the next
        Function<Route, MockResponse> realLoc = r -> json(map("busRealLocList", buses(r, b -> map("stop_id", b.stop().id,
                "plate_no", b.plate, "low_flag", low(b, "1", "0"), "event_type", near(b) ? "3" : "1"))));
        on("area10", realLoc);
        on("area17", realLoc);
        on("area48", realLoc);

        // JSON: resultList (18, 19, 44, 45; 49 inside data)
        Function<Route, List<Object>> resultList = r -> buses(r, b -> map("EVENT", "출발", "PLATE_NO", b.plate,
                "LOW_FLAG", low(b, "1", "0"), "STOP_ID", b.stop().id, "NODE_ID", b.stop().id, "STOP_ORD", "" + b.seq(),
                "TURN_FLAG", b.k < r.turn ? "0" : "1"));
        for (String g : new String[]{"area18", "area19_01", "area44", "area45"}) on(g, r -> json(map("resultList", resultList.apply(r))));
        on("area49", r -> json(map("data", map("resultList", resultList.apply(r)))));

        // JSON: list, one per stop (7 on the socket host's HTTP side, 43) or one per bus (39)
        on("area43", r -> json(map("list", stops(r, (i, b) -> map("CARNO", b == null ? "" : b.plate)))));
        on("area39", r -> json(map("list", buses(r, b -> map("CURR_BUSSTOP_SEQ", "" + b.seq(), "LOW_BUS",
                low(b, "1", "0"), "BUS_NO", b.plate)))));

        // JSON: rows (16, 24, 30, 31; 8 through mpng/getList.json)
        Function<Route, List<Object>> spotRows = r -> stops(r, (i, b) -> b == null ? map("busId", "", "spotId", r.stops.get(i).id)
                : map("busId", b.plate, "spotId", b.stop().id, "eventCode", "18", "busNo", b.plate,
                "lowupptBusSe", low(b, "Y", "N"), "congestion", "" + b.crowding));
        on("area16", r -> json(map("rows", spotRows.apply(r))));
        on("area31_01", r -> json(map("rows", spotRows.apply(r))));
        on("area24", r -> json(map("rows", buses(r, b -> map("bidNo", b.plate, "brsSeqno", "" + b.seq(), "busStandardid", b.stop().id)))));
        on("area08_01", r -> json(map("rows", stops(r, (i, b) -> map("stopid", r.stops.get(i).id, "brsseqno", "" + (i + 1),
                "busno", b == null ? "" : b.plate, "buslow", b == null ? "" : low(b, "1", ""), "speed", speed(r, i))))));
        on("area30", r -> json(map("location", buses(r, b -> map("Stop_ID", b.stop().id2, "BRN_FROMSEQNO", "" + b.seq(),
                "Bus_NO", b.plate, "Low_TYPE", low(b, "1", "0"))),
                "rows", stops(r, (i, b) -> map("speed", speed(r, i))).subList(0, r.stops.size() - 1))));

        // JSON: top-level arrays (9, 12, TS cities, 15, 32, 68)
        FakeServer.route("area09", (path, p, req) -> {
            Route r = route(path, p, req);
            if (r == null) return null;
            if (path.startsWith("getAvgSpeed")) return json(stops(r, (i, b) -> map("STASECTION_ORD", "" + i, "AVG_SPD", speed(r, i))));
            return json(buses(r, b -> map("currStationId", b.stop().id, "lowPlateTp", low(b, "Y", "N"), "plateNo", b.plate)));
        });
        on("area12", r -> json(buses(r, b -> map("entityId", b.plate, "stationOrder", "" + b.seq(), "lowPlateTypeCode", low(b, "1", "0")))));
        on("TSCall", r -> json(buses(r, b -> map("state_event", near(b) ? "교차로통과" : "정류소출발", "plate_no", b.plate,
                "low_plate", low(b, "1", "0"), "cur_station_id", b.stop().id))));
        on("area15", r -> json(buses(r, b -> map("STATION_ORD", "" + b.seq(), "PLATE_NO", b.plate))));
        on("area32", r -> json(buses(r, b -> map("BUS_NO", b.plate, "WAYPOINT_ORD", "" + b.seq(), "BUS_LOW", low(b, "1", "0")))));
        on("area68", r -> json(buses(r, b -> map("plateNo", b.plate, "stationOrd", "" + (b.seq() - 1)))));

        // JSON: other objects (1, 3, 6, 11, 23, 36, 37, 116)
        on("area01", r -> json(map("ResponseVO", map("data", map(
                "resultRouteBuspos", buses(r, b -> map("lastStnId", b.stop().id, "sectOrd", "" + b.seq(), "plainNo", b.plate,
                        "busType", low(b, "1", "0"), "congetion", "" + (b.crowding + 2), "stopFlag", "0",
                        "fullSectDist", "" + Math.round(r.segment(b.k)), "sectDist", "" + Math.round(b.frac * r.segment(b.k)))),
                "resultRouteStop", stops(r, (i, b) -> map("station", r.stops.get(i).id, "seq", "" + (i + 1),
                        "busRouteId", r.id, "sectSpd", speed(r, i - 1))))))));
        on("area03_01", r -> json(map(
                "viaStopList", stops(r, (i, b) -> map("pathseq", (i + 1) * 10, "bstopid", r.stops.get(i).id,
                        "nodeid", r.stops.get(i).id, "movavg_trvspd", speed(r, i))),
                "busLocList", buses(r, b -> map("pathseq", b.seq() * 10 + Math.max(1, Math.min(9, (int) Math.round(b.frac * 10))),
                        "carregno", b.plate, "remaind_seat", b.seats > 0 ? "" + b.seats : "255", "congestion", "" + b.crowding,
                        "evtsubtpcd", "")))));
        on("area06", r -> json(map("body", buses(r, b -> map("bsId", b.stop().id, "vhcNo", b.plate, "busTCd2", low(b, "D", "N"),
                "moveDir", r.upDown(b.seq()).equals("UP") ? "1" : "0")))));
        on("area11_01", r -> json(map("busP", buses(r, b -> map("currStationId", b.stop().id, "plateNo", b.plate,
                "stationOrd", "" + (b.seq() + 1))))));
        on("area23_01", r -> {
            List<Object> up = new ArrayList<>(), down = new ArrayList<>();
            for (Bus b : r.buses) (r.upDown(b.seq()).equals("UP") ? up : down).add(map("BUSSTOPID", b.stop().id,
                    "CARNO", b.plate, "BUSTYPE", low(b, "D", "N")));
            return json(map("result", map("forwardPosition", up, "reversePosition", down)));
        });
        on("area36", r -> json(map("detail", buses(r, b -> map("vehicle_cnt", "1", "station_id", b.stop().id,
                "vehicle_low", low(b, "1", "0"), "vehicle_no", b.plate)))));
        on("area37", r -> json(map("data", map("result", buses(r, b -> map("plateNo", b.plate, "lowFlag", low(b, "1", "0"),
                "stopId", b.stop().id))))));
        on("area116", r -> json(map("results", buses(r, b -> map("stationId", b.stop().id, "stationOrd", "" + b.seq(),
                "postPlateNo", b.plate, "eventCd", "12")))));

        // XML item lists (2, 5, 50, TAGO cities)
        on("area02_02", r -> text(xml("<response><msgBody>", "</msgBody></response>", buses(r, b -> el("busLocationList",
                "stationId", b.stop().id, "stationSeq", "" + b.seq(), "lowPlate", low(b, "1", "0"), "plateNo", b.plate,
                "remainSeatCnt", b.seats > 0 ? "" + b.seats : "-1", "crowded", "" + b.crowding, "stateCd", near(b) ? "0" : "2"))), XML));
        on("area05", r -> text(xml("<ServiceResult><msgBody>", "</msgBody></ServiceResult>", buses(r, b -> el("itemList",
                "BUS_NODE_ID", b.stop().id, "PLATE_NO", b.plate, "ud_type", r.upDown(b.seq()).equals("DOWN") ? "1" : "0"))), XML));
        on("area50", r -> text(xml("<result>", "</result>", stops(r, (i, b) -> el("list", "bnodeId", r.stops.get(i).id,
                "busNo", b == null ? "" : b.plate, "busLow", b == null ? "" : low(b, "1", "0")))), XML));
        FakeServer.route("TargoCall", (path, p, req) -> {
            Route r = route(path, p, req);
            if (r == null) return null;
            String prefix = p.get("routeId").substring(0, p.get("routeId").length() - r.id.length());
            int add = TAGO_KEEP.contains(p.get("cityCode")) ? 0 : -1;
            return text(xml("<response><header><resultCode>00</resultCode></header><body><items>", "</items></body></response>",
                    buses(r, b -> el("item", "nodeid", prefix + b.stop().id, "nodeord", "" + (b.seq() + add), "vehicleno", b.plate))), XML);
        });

        // HTML pages (2's stop speeds, 25, 28)
        on("area02_01", r -> text("<html><body><ol class=\"rt-line\">" + String.join("", stops(r, (i, b) -> "<li><a onclick=\"activateStaFunc('"
                + r.id + "','1','0','" + (i + 1) + "','" + r.stops.get(i).id2 + "','" + r.stops.get(i).id + "');\">" + r.stops.get(i).name
                + "</a><span class=\"speed\">" + speed(r, i) + "km/h</span></li>").toArray(new String[0])) + "</ol></body></html>", HTML));
        on("area25", r -> {
            StringBuilder sb = new StringBuilder("<html><body>");
            for (int i = 0; i < r.stops.size(); i++) {
                if (i == 0 || i == r.turn + 1) sb.append(i == 0 ? "" : "</table></div>").append("<div id=\"tblLocation")
                        .append(i == 0 ? "U" : "D").append("\"><table>");
                Stop s = r.stops.get(i);
                Bus b = busAt(r, i);
                sb.append("<tr><td class=\"al\">[").append(s.id2).append("] ").append(s.name)
                        .append(b == null ? "" : "<br>" + b.plate.substring(b.plate.length() - 4) + " (" + b.plate + ")").append("</td></tr>");
            }
            return text(sb.append("</table></div></body></html>").toString(), HTML);
        });
        on("area28", r -> {
            StringBuilder sb = new StringBuilder("<html><body><div class=\"dat_area\"><div class=\"bus_line\">");
            for (int i = 0; i < r.stops.size(); i++) {
                sb.append("<dl><dt></dt><dd><span onmouseover=\"fnStopArrive(this,'").append(r.stops.get(i).id).append("')\"></span></dd></dl>");
                for (Bus b : r.buses) if (b.k == i) sb.append("<dl><dt><a><img src=\"/img/").append(low(b, "ic_bus1_01", "ic_bus2_01"))
                        .append(".png\"></a><span class=\"bus_no\">").append(b.plate).append("</span></dt><dd></dd></dl>");
            }
            return text(sb.append("</div></div></body></html>").toString(), HTML);
        });

        // Plain text (4): stop records "seq^order^type^stopId^plate^name^speed^low^^^^", joined by |
        on("area04_01", r -> text(String.join("|", stops(r, (i, b) -> String.join("^", "" + (i + 1), b == null ? "0" : "1", "정류소",
                r.stops.get(i).id, b == null ? "" : b.plate, r.stops.get(i).name, speed(r, i), b == null ? "0" : low(b, "1", "0"),
                "", "", "", "")).toArray(new String[0])), "text/plain; charset=utf-8"));

        // area14_01: list over HTTP (7, one per stop) and the WebSocket feed (14, 54, 57, 58, 61, 62): the first
        // text message names the route in its seventh field; the reply lists its buses (STOPSEQ = seq - 1)
        FakeServer.route("area14_01", (path, p, req) -> {
            if (!path.isEmpty()) {
                Route r = route(path, p, req);
                return r == null ? null : json(map("list", stops(r, (i, b) -> map("CARNO", b == null ? "" : b.plate,
                        "BUSSTOP_ID", r.stops.get(i).id, "CARDY", b == null ? "" : low(b, "1", "")))));
            }
            return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                @Override
                public void onMessage(WebSocket socket, String message) {
                    Route r = DataSet.route(String.valueOf(FakeServer.GSON.fromJson(message, Map.class).get("seventh")));
                    socket.send(FakeServer.GSON.toJson(map("list", r == null ? new ArrayList<>() : buses(r, b -> map("STOPID",
                            b.stop().id, "BUSNO", b.plate, "STOPSEQ", b.seq() - 1)))));
                }

                @Override
                public void onClosing(WebSocket socket, int code, String reason) {
                    socket.close(code, reason);
                }
            });
        });
    }

    private Positions() {}
}

package fake;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.io.IOException;
import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The fake server: a stand-in for the app's own backend (ApiKeys.commonCall) and the cities' open-data APIs,
 * on okhttp's MockWebServer. Every answer is computed from DataSet (no canned replies).
 *
 * Port: system property or env FAKE_SERVER_PORT (default 8089), on 127.0.0.1; the native library hands out
 * http://127.0.0.1:8089/<getterName>/ (env SEOUL_BUS_BASE), so a request path is /<getterName>/<rest>.
 * In tests: FakeServer.start() / FakeServer.shutdown(). Start command: main (see README).
 *
 * Registration API (reply files in package fake):
 *   FakeServer.route("area01", (path, params, request) -> FakeServer.json(...));
 *   path = the request path after "/area01/" (decoded), params = query and form fields (decoded),
 *   request = the RecordedRequest (headers; body via request.getBody().clone().readUtf8()).
 *   Return a MockResponse, or null to leave the request to the getter's next handler (404 when none answers).
 *   Unknown getters give 404.
 *   Replies: json(Object) (Gson of maps/lists), text(body, contentType), map("K", v, ...).
 *   Put the route(...) calls in a static initializer of one of the classes named in FILES
 *   (Backend = commonCall; Arrivals = the city arrival APIs; Positions = the bus position APIs and
 *   WebSocket feeds): start() loads them.
 *
 * Choices where the code shows no path or key (the same on the app side: app.route.BusSearchService /
 * BusSearchResponse, app.station.StationListResponse, app.subway.StationInfo, app.station.RouteStop):
 *   route search:  POST form commonCall service/RouteSearch.jsp, fields search_option (EQUAL: whole number,
 *                  else part of it), search_route, search_city ('1','2' quoted, comma-joined), first_city
 *                  -> {"route_search":[ROUTE...]}
 *   nearby stops:  POST form commonCall service/NearStationSearch_v2.jsp, fields gps_x (lng), gps_y (lat),
 *                  distance (metres) -> {"near_station":[STATION... + "DISTANCE" (metres, integer string),
 *                  "ROUTE_LIST":[ROUTE_STATION...]]}, farthest first (the app selects the last, the nearest)
 *   ROUTE = the keys of route.RouteSearch (REGION_CD ... UP_DIRECTION_NM, DOWN_DIRECTION_NM,
 *           UP_DIRECTION_SEQ, DOWN_DIRECTION_SEQ), also the body of bus_data/city_R/route/route_ID.json
 *   version.json VERSION: system property or env FAKE_SERVER_VERSION (default "1.0"), or FakeServer.version.
 */
public final class FakeServer {

    public interface Handler {
        MockResponse handle(String path, Map<String, String> params, RecordedRequest request);
    }

    /** The reply files; each registers its getters in a static initializer. */
    static final String[] FILES = {"fake.Backend", "fake.Arrivals", "fake.Positions"};

    static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    public static String version = setting("FAKE_SERVER_VERSION", "1.0");
    static MockWebServer server;

    /** A second handler for the same getter is asked when the ones before return null. */
    public static void route(String getterName, Handler handler) {
        ROUTES.merge(getterName, handler, (a, b) -> (p, q, r) -> {
            MockResponse reply = a.handle(p, q, r);
            return reply != null ? reply : b.handle(p, q, r);
        });
    }

    public static synchronized MockWebServer start() throws IOException {
        if (server != null) return server;
        for (String file : FILES) {
            try {
                Class.forName(file);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                List<String> segments = request.getRequestUrl().pathSegments();
                Handler h = ROUTES.get(segments.get(0));
                MockResponse reply = h == null ? null
                        : h.handle(String.join("/", segments.subList(1, segments.size())), params(request), request);
                return reply == null ? new MockResponse().setResponseCode(404) : reply;
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), Integer.parseInt(setting("FAKE_SERVER_PORT", "8089")));
        return server;
    }

    public static synchronized void shutdown() throws IOException {
        if (server != null) server.shutdown();
        server = null;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("fake server on http://127.0.0.1:" + server.getPort() + "/  (getters: " + ROUTES.keySet() + ")");
        Thread.currentThread().join();
    }

    /** Query parameters, then the fields of a form body. */
    static Map<String, String> params(RecordedRequest request) {
        Map<String, String> map = new LinkedHashMap<>();
        HttpUrl url = request.getRequestUrl();
        for (String name : url.queryParameterNames()) map.put(name, url.queryParameter(name));
        String type = request.getHeader("Content-Type");
        if (type != null && type.contains("x-www-form-urlencoded")) {
            HttpUrl form = HttpUrl.get("http://form/?" + request.getBody().clone().readUtf8());
            for (String name : form.queryParameterNames()) map.put(name, form.queryParameter(name));
        }
        return map;
    }

    static String setting(String name, String fallback) {
        String v = System.getProperty(name, System.getenv(name));
        return v == null || v.isEmpty() ? fallback : v;
    }

    public static MockResponse json(Object body) {
        return text(GSON.toJson(body), "application/json; charset=utf-8");
    }

    public static MockResponse text(String body, String contentType) {
        return new MockResponse().setHeader("Content-Type", contentType).setBody(body);
    }

    /** An ordered map from key, value pairs; values are kept as given (use strings where the app wants strings). */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }
}

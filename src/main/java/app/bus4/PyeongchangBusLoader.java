/*
 * Gets bus positions for one route over a WebSocket instead of an HTTP call. requestLocation
 * closes any earlier SocketClient and opens a new one. Once that socket is open, the listener
 * sends a SevenPartLabel holding the bounding box, mode, region and route id. A message from the
 * current socket is parsed by parseBusList into the inherited routeMap, and the socket is then
 * closed. An error on the current socket goes to stopRequest instead. Both paths end in
 * callback.onDataReceived, so setCallback must be called first.
 */
package app.bus4;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import app.bus.BusArrival;
import app.bus.BusCallback;
import app.bus.BusService;
import app.jallalin.ApiKeys;
import app.model.SevenPartLabel;
import app.util.AppUtils;
import okio.ByteString;
import app.network.SocketClient;

/**
 * WebSocket 버스 로더 (평창).
 * SokchoBusLoader와 동일 구조. region="pyeongchang", 좌표 범위만 다름.
 */
public class PyeongchangBusLoader extends BusService {

    /**
     * Route id of the latest request. It is sent in the label and written into each BusArrival.
     */
    public String routeId = "";
    public SocketClient client;

    /**
     * Longitude and latitude bounds, sent as text in the request label together with mode and
     * region.
     */
    public String minLongitude = "127.38287701694071";
    public String maxLongitude = "129.8348008366035";
    public String minLatitude = "37.02283968344592";
    public String maxLatitude = "37.95488456480278";
    public String mode = "route";
    public String region = "pyeongchang";

    @Override
    public void requestLocation(String regionId, String routeId, String forceRefresh, String token) {
        this.routeId = routeId;
        try {
            if (client != null) {
                client.close(1000, "Activity destroyed");
            }
            // The one-element array lets the anonymous listener refer to its own socket, because
            // the local variable cannot be assigned until the listener already exists.
            final SocketClient[] self = new SocketClient[1];
            client = self[0] = new SocketClient(ApiKeys.area14_01, new SocketClient.SocketListener() {
                @Override
                public void onOpen() {
                    // The request goes out only after the connection opens, and it reads the
                    // fields at that moment, not at the time requestLocation was called.
                    self[0].send(new SevenPartLabel(minLongitude,
                            maxLongitude, minLatitude, maxLatitude, mode, region, routeId));
                }

                @Override
                public void onClosing(int i, String s) {
                }

                @Override
                public void onFrame(ByteString flowable) {
                    flowable.utf8();
                }

                @Override
                public void onClosed(int i, String s) {
                }

                @Override
                public void onError(Throwable throwable) {
                    // Events from a replaced socket are ignored. After another requestLocation,
                    // client points to the newer socket, so self[0] no longer matches.
                    if (self[0] == client) {
                        stopRequest();
                    }
                }

                @Override
                public void onMessage(String response) {
                    // The same identity check stops a late message from an old socket from
                    // overwriting routeMap.
                    if (self[0] == client) {
                        parseBusList(response);
                    }
                }
            });
            client.connect();
        } catch (Exception e) {
            // A setup error closes any socket already created and still reports through onDataReceived.
            stopRequest();
        }
    }

    @Override
    public void requestRoute(String regionId, String fromStation, String toStation) {
    }

    @Override
    public void setCallback(BusCallback callback) {
        this.callback = callback;
    }

    /**
     * Closes with the normal code 1000 and still fires onDataReceived, so the listener hears back
     * on an error as well as on success.
     */
    public void stopRequest() {
        if (client != null) {
            client.close(1000, "Activity destroyed");
        }
        callback.onDataReceived();
    }

    /**
     * Parses one pushed message into routeMap keyed by STOPID, then closes the socket with code
     * 1000, so one requestLocation gives one update. onDataReceived fires even if parsing failed partway.
     */
    public void parseBusList(String jsonString) {
        // Cleared first, so buses from an earlier message never remain.
        routeMap.clear();
        try {
            JSONParser parser = new JSONParser();
            JSONObject root = (JSONObject) parser.parse(jsonString);
            JSONArray list = (JSONArray) root.get("list");

            for (Object busObj : list) {
                String stopId = AppUtils.safeToString(((JSONObject) busObj).get("STOPID"));
                String busNo = AppUtils.safeToString(((JSONObject) busObj).get("BUSNO"));
                String stopSeq = AppUtils.safeToString(((JSONObject) busObj).get("STOPSEQ"));

                // Plates shorter than 4 characters turn into "". Others keep their last 4,
                // e.g. "70가1234" → "1234".
                busNo = busNo.length() >= 4 ? busNo.substring(busNo.length() - 4) : "";
                // STOPSEQ arrives zero-based and is shown one-based, e.g. "4" → "5". A non-numeric
                // value throws, which ends the loop but keeps the entries added so far.
                int ord = Integer.parseInt(stopSeq) + 1;
                String ordStr = Integer.toString(ord);

                // If the stop already has an entry and its center flag is "Y", this bus goes into
                // the bottom slot and overwrites any earlier bottom number. Otherwise the bus
                // takes the center slot and sets that flag.
                if (routeMap.containsKey(stopId)) {
                    if (routeMap.get(stopId).getCenterYn().equals("Y")) {
                        routeMap.get(stopId).setBottomYn("Y");
                        routeMap.get(stopId).setNumberInfoBottom(busNo);
                    } else {
                        routeMap.get(stopId).setCenterYn("Y");
                        routeMap.get(stopId).setNumberInfoCenter(busNo);
                    }
                } else {
                    routeMap.put(stopId, new BusArrival(
                            routeId, stopId, ordStr, "Y", busNo, "",
                            "", "", "", "", "",
                            "", "", "", "", "", "", ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (client != null) {
            client.close(1000, "Activity destroyed");
        }
        callback.onDataReceived();
    }
}

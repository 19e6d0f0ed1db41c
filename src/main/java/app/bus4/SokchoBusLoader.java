/*
 * Gets one snapshot of bus positions for a route over a WebSocket. requestLocation closes the
 * previous socket, creates a new SocketClient and connects. The listener sends the bounding-box
 * label once the socket opens. Only the current socket's message or error is acted on: a message
 * goes through parseBusList into the inherited routeMap, and an error goes to stopRequest. Each
 * path closes the socket and fires callback.onDataReceived, which needs setCallback to have been
 * called.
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
 * WebSocket 버스 로더 (속초).
 * 연결: new SocketClient(ApiKeys.area14_01, ...)
 * 요청: SevenPartLabel 전송 → parseBusList()
 * 응답 파싱: list → STOPID, BUSNO, STOPSEQ
 */
public class SokchoBusLoader extends BusService {

    /**
     * Route id of the latest request, used both in the outgoing label and in each BusArrival.
     */
    public String routeId = "";
    public SocketClient client;

    /**
     * Longitude and latitude limits, sent as strings in the label along with mode and region.
     */
    public String minLongitude = "126.54278808012661";
    public String maxLongitude = "131.00499995671208";
    public String minLatitude = "37.25049842153358";
    public String maxLatitude = "39.152063624627836";
    public String mode = "route";
    public String region = "sokcho";

    @Override
    public void requestLocation(String regionId, String routeId, String forceRefresh, String token) {
        this.routeId = routeId;
        try {
            if (client != null) {
                client.close(1000, "Activity destroyed");
            }
            // A holder array, so the listener can name its own SocketClient before the variable is
            // assigned.
            final SocketClient[] self = new SocketClient[1];
            client = self[0] = new SocketClient(ApiKeys.area14_01, new SocketClient.SocketListener() {
                @Override
                public void onOpen() {
                    // The label is built when the socket opens, so it uses the field values
                    // current at that moment.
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
                    // After a newer requestLocation, client refers to another socket, so errors
                    // from this older one are dropped.
                    if (self[0] == client) {
                        stopRequest();
                    }
                }

                @Override
                public void onMessage(String response) {
                    // The same check keeps a late message from a closed, replaced socket out of
                    // routeMap.
                    if (self[0] == client) {
                        parseBusList(response);
                    }
                }
            });
            client.connect();
        } catch (Exception e) {
            // A setup error closes any socket already created and still fires onDataReceived.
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
     * Used for errors: it closes the socket with code 1000 and still notifies the listener through
     * onDataReceived.
     */
    public void stopRequest() {
        if (client != null) {
            client.close(1000, "Activity destroyed");
        }
        callback.onDataReceived();
    }

    /**
     * Handles one pushed message: rebuilds routeMap keyed by STOPID, then closes the socket with
     * code 1000, so each requestLocation yields a single update. onDataReceived fires even after a parse
     * error.
     */
    public void parseBusList(String jsonString) {
        // Starting from an empty map means stops absent from this message lose their earlier bus.
        routeMap.clear();
        try {
            JSONParser parser = new JSONParser();
            JSONObject root = (JSONObject) parser.parse(jsonString);
            JSONArray list = (JSONArray) root.get("list");

            for (Object busObj : list) {
                String stopId = AppUtils.safeToString(((JSONObject) busObj).get("STOPID"));
                String busNo = AppUtils.safeToString(((JSONObject) busObj).get("BUSNO"));
                String stopSeq = AppUtils.safeToString(((JSONObject) busObj).get("STOPSEQ"));

                // Plates shorter than 4 characters become "". Others keep their last 4, e.g.
                // "70가1234" → "1234".
                busNo = busNo.length() >= 4 ? busNo.substring(busNo.length() - 4) : "";
                // Converts the zero-based STOPSEQ to one-based, e.g. "0" → "1". Text that is not a
                // number throws and ends the loop early, keeping the entries added so far.
                int ord = Integer.parseInt(stopSeq) + 1;
                String ordStr = Integer.toString(ord);

                // For a stop seen before: a center flag of "Y" sends this bus to the bottom slot,
                // overwriting any bottom number already there. Otherwise the bus fills the center
                // slot and sets the flag.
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

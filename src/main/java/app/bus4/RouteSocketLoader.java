/*
 * Gets bus positions for one route over a socket rather than HTTP. requestLocation closes any
 * earlier client, opens a new SocketClient, and once it opens sends a SevenPartLabel built from
 * the bound fields, route type, name and route id. The first message from the current client is
 * parsed by parseStops into routeMap keyed by STOPID, after which the client is closed. A close or
 * error on the current client closes it and reports instead, and every path reports through
 * callback.onDataReceived.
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
import app.network.SocketClient;
import app.util.AppUtils;
import okio.ByteString;

public class RouteSocketLoader extends BusService {

    /**
     * Current socket, or null when none is open; each listener compares its own socket against it
     * to decide whether to act.
     */
    public SocketClient client;

    public String routeId ="";

    /**
     * Sent unchanged with every request as the first four parts of the SevenPartLabel.
     */
    public String startLon  = "126.98716037320231";
    public String endLon  = "131.65351710013545";
    public String startLat  = "36.84470087525613";
    public String endLat  = "38.78769083564752";
    public String routeType  = "route";
    public String routeName  = "gangneung";


    @Override
    public void requestLocation(String area_code, String routeId, String route_name, String full_name) {
        this.routeId = routeId;
        closeClient();
        // The one-slot array lets the anonymous listener reach the socket it belongs to, which is
        // assigned only after construction. Once client has been replaced or cleared, that
        // listener's events are ignored.
        final SocketClient[] self = new SocketClient[1];

        try {
            client = self[0] = new SocketClient(ApiKeys.area14_01, new SocketClient.SocketListener() {
                @Override
                public void onOpen() {
                    if (self[0] != client) return;

                    // 소켓이 연결되면 노선 조회 요청을 보낸다
                    client.send(new SevenPartLabel(startLon,endLon,startLat,endLat,routeType,routeName,routeId));
                }


                @Override
                public void onMessage(String text) {
                    if (self[0] != client) return;
                    parseStops(text);
                }

                @Override
                public void onClosing(int code, String reason) {
                    // Only the current client reports. After closeClient clears client, the close
                    // events caused by that close no longer match, so they do not report a second
                    // time.
                    if (self[0] == client) cancelAndFail();
                }

                @Override
                public void onClosed(int code, String reason) {
                    if (self[0] == client) cancelAndFail();
                }

                @Override
                public void onError(Throwable error) {
                    if (self[0] == client) cancelAndFail();
                }

                @Override
                public void onFrame(ByteString frame) {
                    frame.utf8();
                }
            });
            client.connect();


        } catch (Exception e) {
            // Setup errors close any client already created and still report through onDataReceived.
            cancelAndFail();
        }
    }


    @Override
    public void requestRoute(String route, String no, String routeNo) {}

    @Override
    public void setCallback(BusCallback callback) {
        this.callback = callback;
    }

    /**
     * Closes first so the socket's own close events are ignored, then reports with routeMap as it
     * stands.
     */
    public void cancelAndFail() {
        closeClient();
        callback.onDataReceived();
    }

    /**
     * client is set to null before close is called, so the listener checks already fail by the
     * time close events arrive.
     */
    private void closeClient() {
        SocketClient c = client;
        client = null;
        if (c != null) c.close(1000,"Activity destroyed");
    }

    /**
     * Expects an object holding a list array, keyed by STOPID. The closeClient at the end also
     * makes later messages from the same socket fail the listener check, so one message fills
     * routeMap.
     */
    public void parseStops(String json) {
        routeMap.clear();

        try {

            JSONObject jsonObject = (JSONObject)new JSONParser().parse(json);
            JSONArray arr = (JSONArray)jsonObject.get("list");

            for(Object obj : arr) {
                String stopId = AppUtils.safeToString(((JSONObject)obj).get("STOPID"));
                String plateNo = AppUtils.safeToString(((JSONObject)obj).get("BUSNO"));
                String stopOrder = AppUtils.safeToString(((JSONObject)obj).get("STOPSEQ"));

                String val = "";
                // Unlike the HTTP loaders, a plate of exactly four characters is kept whole:
                // "1234" gives "1234", "70A1234" gives "1234", and anything shorter gives "".
                if (plateNo.length() >= 4) val = plateNo.substring(plateNo.length() - 4);
                // STOPSEQ is shifted by one for the order value, so "0" becomes "1". A non-numeric
                // STOPSEQ throws, ending the loop with the stops added so far.
                String stopId2 = Integer.toString(Integer.parseInt(stopOrder) + 1);
                // A second bus at a stop goes to the next slot when the center flag is Y,
                // otherwise to bottom. A third or later bus overwrites that same slot.
                if (routeMap.containsKey(stopId)) {
                    if (routeMap.get(stopId).getCenterYn().equals("Y")) {
                        routeMap.get(stopId).setNextYn("Y");
                        routeMap.get(stopId).setNumberInfoNext(val);
                    } else {
                        routeMap.get(stopId).setBottomYn("Y");
                        routeMap.get(stopId).setNumberInfoBottom(val);
                    }
                } else {
                    routeMap.put(stopId,new BusArrival(routeId,stopId,stopId2,"Y",val,"","","","","","","","","","","","","") );
                }
            }


        }catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs after parsing whether it failed or not, then reports through onDataReceived.
        closeClient();
        callback.onDataReceived();
    }
}

/*
 * Gets bus positions for one route in the yanggu region through a SocketClient and rebuilds the
 * inherited routeMap keyed by stop id plus the shifted sequence. requestLocation closes any
 * previous client, then creates and connects a new one to area14_01. The new client sends a
 * SevenPartLabel of fixed bounds, mode, region and route id when it opens. Each listener checks
 * that its own client is still the current one before acting, so events from a replaced connection
 * are ignored. A parsed message, a socket error or a setup failure all close the client and signal
 * onDataReceived.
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

public class YangguStopFetcher extends BusService {

    /**
     * The current connection; the listener compares against this field to drop events from clients
     * it has replaced.
     */
    public SocketClient client;
    public String routeId = "";
    /**
     * Sent verbatim in the opening label; parsing does not use them.
     */
    public String minLng = "127.34733583666917";
    public String maxLng = "128.45644154475602";
    public String minLat = "37.90264958734497";
    public String maxLat = "38.3865128741154";
    public String mode = "route";
    /**
     * The label takes this field, not the regionCode passed to requestLocation.
     */
    public String regionCode = "yanggu";

    public static SocketClient getClient(YangguStopFetcher fetcher){
        return fetcher.client;
    }

    @Override
    public void requestRoute(String regionCode, String token, String routeId) {

    }

    @Override
    public void requestLocation(String regionCode, String routeId, String token, String ord) {
        this.routeId = routeId;

        try{

            String url = ApiKeys.area14_01;

            // Closes the old connection with code 1000; its listener then fails the identity check
            // and does nothing more.
            if(client != null) client.close(1000, "Activity destroyed");
            // A one-element array lets the listener, which is built before the client exists,
            // refer afterwards to the client it belongs to.
            final SocketClient[] self = new SocketClient[1];

            client = self[0] = new SocketClient(url, new SocketClient.SocketListener() {
                @Override
                public void onOpen() {
                    // Only the current client sends; a listener whose client has since been
                    // replaced stays silent.
                    if (self[0] == client) {
                        getClient(YangguStopFetcher.this).send(new SevenPartLabel(minLng, maxLng, minLat, maxLat, mode, YangguStopFetcher.this.regionCode, routeId));
                    }
                }

                @Override
                public void onMessage(String text) {
                    // Messages from a replaced client are dropped, so they cannot overwrite
                    // routeMap.
                    if (self[0] == client) {
                        parseResponse(text);
                    }
                }

                @Override
                public void onClosing(int code, String reason) {

                }

                @Override
                public void onFrame(ByteString bytes) {
                    bytes.utf8();
                }

                @Override
                public void onError(Throwable t) {
                    // Only the current client's errors close it and notify through abort.
                    if (self[0] == client) {
                        abort();
                    }
                }

                @Override
                public void onClosed(int code, String reason) {

                }
            });
            client.connect();

        }catch (Exception e){
            // An exception while creating or connecting goes to abort, which closes whatever
            // client the field holds.
            abort();
        }

    }

    @Override
    public void setCallback(BusCallback callback) {
        this.callback = callback;
    }

    /**
     * Closes with normal-closure code 1000, then signals onDataReceived, so the callback must already be
     * set.
     */
    public void abort() {
        if(client != null) client.close(1000, "Activity destroyed");
        callback.onDataReceived();
    }

    public void parseResponse(String response) {
        // Cleared before parsing, so a bad message leaves the map empty or partly filled.
        routeMap.clear();

        try{
            JSONParser jParser = new JSONParser();
            JSONObject jResult = (JSONObject) jParser.parse(response);
            JSONArray listItem = (JSONArray) jResult.get("list");

            for(Object obj : listItem){

                String stopid = AppUtils.safeToString(((JSONObject)obj).get("STOPID"));
                String busno = AppUtils.safeToString(((JSONObject)obj).get("BUSNO"));
                String ORD = AppUtils.safeToString(((JSONObject)obj).get("STOPSEQ"));
                String car_no = "";
                // Four or more characters keep the last four, for example "AB1234" gives "1234";
                // shorter gives "".
                if(busno.length()>=4) car_no = busno.substring(busno.length()-4);
                String ORD2 = ORD;

                // The sequence is shifted up by one, so "9" becomes "10". A value that is not a
                // number throws, stops the loop and is caught below.
                ORD = Integer.toString(Integer.parseInt(ORD2) +1);

                String IS_CENTER_BUS = "Y";

                // Key example: stop "S2" at sequence "9" gives "S2_10". The first bus there takes
                // center, the second bottom, and later ones overwrite next.
                if(routeMap.containsKey(stopid+"_"+ORD)){
                    if((routeMap.get(stopid+"_"+ORD)).getBottomYn().equals("Y")){
                        //하단이 차 있으면 다음 상단에 넣는다
                        (routeMap.get(stopid+"_"+ORD)).setNextYn(IS_CENTER_BUS);
                        (routeMap.get(stopid+"_"+ORD)).setNumberInfoNext(car_no);
                    }else{
                        //비어 있으면 하단에 넣는다
                        (routeMap.get(stopid+"_"+ORD)).setBottomYn(IS_CENTER_BUS);
                        (routeMap.get(stopid+"_"+ORD)).setNumberInfoBottom(car_no);
                    }
                }else{

                    BusArrival busArrival = new BusArrival(routeId, stopid, ORD, IS_CENTER_BUS
                            , car_no, "", "", "", "", "", "", "", "", ""
                            , "", "", "", "");

                    routeMap.put(stopid+"_"+ORD, busArrival);
                }


            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The client is closed after every handled message, successful or not, before the callback
        // is told.
        if(client != null) client.close(1000, "Activity destroyed");
        callback.onDataReceived();

    }
}

/*
 * Gets bus positions for one route in the jeongseon region through a SocketClient. requestLocation
 * closes any old client and connects a new one to area14_01. When it opens, the client sends a
 * SevenPartLabel built from this class's fixed bounds, mode and region plus the route id. Each
 * message rebuilds the inherited routeMap keyed by stop id alone, then closes the client and
 * signals the callback. Socket errors and setup failures only signal onDataReceived.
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

public class JeongseonStopFetcher extends BusService {

    /**
     * Shared by the listener, abort and parseResponse; a new one replaces it on each request.
     */
    public SocketClient client;
    public String routeId = "";
    /**
     * Bounds and mode are sent verbatim in the opening label and are not read when parsing.
     */
    public String minLng = "128.11739348234755";
    public String maxLng = "129.50308873915824";
    public String minLat = "37.188598213082784";
    public String maxLat = "37.660334032999195";
    public String mode = "route";
    /**
     * The label is built from this field, not from the regionCode argument of requestLocation.
     */
    public String regionCode = "jeongseon";

    /**
     * Lets the listener reach the client held by the field at the moment it sends.
     */
    public static SocketClient getClient(JeongseonStopFetcher fetcher){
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

            // Any previous connection is closed with code 1000 before a new client takes its
            // place.
            if(client != null) client.close(1000, "Activity destroyed");
            client = new SocketClient(url, new SocketClient.SocketListener() {
                @Override
                public void onOpen() {
                    // The request label is sent only after the connection reports open.
                    getClient(JeongseonStopFetcher.this).send(new SevenPartLabel(minLng, maxLng, minLat, maxLat, mode, JeongseonStopFetcher.this.regionCode, routeId));
                }

                @Override
                public void onMessage(String text) {
                    // Each incoming message rebuilds routeMap from scratch.
                    parseResponse(text);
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
                    // A socket error signals completion and leaves routeMap and the client as they
                    // were.
                    callback.onDataReceived();
                }

                @Override
                public void onClosed(int code, String reason) {

                }
            });
            client.connect();

        }catch (Exception e){
            // A failure while creating or connecting the client closes it and notifies through
            // abort.
            abort();
        }

    }

    @Override
    public void setCallback(BusCallback callback) {
        this.callback = callback;
    }

    /**
     * Closes with the normal-closure code 1000 before signalling onDataReceived.
     */
    public void abort() {
        if(client != null) client.close(1000, "Activity destroyed");
        callback.onDataReceived();
    }

    public void parseResponse(String response) {
        // Clearing first means a bad message leaves the map empty or partly filled.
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
                // A bus number of at least four characters keeps its last four, for example "1234"
                // stays "1234" and "AB1234" gives "1234"; shorter gives "".
                if(busno.length()>=4) car_no = busno.substring(busno.length()-4);
                String ORD2 = ORD;

                // The sequence is shifted up by one, so "3" becomes "4". Text that is not a number
                // throws, ends the loop and is caught below.
                ORD = Integer.toString(Integer.parseInt(ORD2) +1);

                String IS_CENTER_BUS = "Y";

                // Keyed by stopid alone, so a stop that appears at two sequences shares one entry,
                // and the stored order is the one from the first bus seen there.
                if(routeMap.containsKey(stopid)){
                    if((routeMap.get(stopid)).getBottomYn().equals("Y")){
                        //하단이 차 있으면 다음 상단에 넣는다
                        (routeMap.get(stopid)).setNextYn(IS_CENTER_BUS);
                        (routeMap.get(stopid)).setNumberInfoNext(car_no);
                    }else{
                        //비어 있으면 하단에 넣는다
                        (routeMap.get(stopid)).setBottomYn(IS_CENTER_BUS);
                        (routeMap.get(stopid)).setNumberInfoBottom(car_no);
                    }
                }else{

                    BusArrival busArrival = new BusArrival(routeId, stopid, ORD, IS_CENTER_BUS
                            , car_no, "", "", "", "", "", "", "", "", ""
                            , "", "", "", "");

                    routeMap.put(stopid, busArrival);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The client is closed after each message, whether or not parsing succeeded.
        if(client != null) client.close(1000, "Activity destroyed");
        callback.onDataReceived();

    }
}

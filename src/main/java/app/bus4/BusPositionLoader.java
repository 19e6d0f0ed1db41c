/*
 * Fetches vehicle positions for one route id over Retrofit and turns the JSON reply into
 * BusArrival entries in the inherited routeMap, keyed by stop id plus direction. requestLocation
 * stores the id, cancels any earlier call and enqueues a new one. The response callback hands the
 * body to parseBusPositions, which rebuilds routeMap and then calls callback.onDataReceived.
 * Errors also end in onDataReceived, so setCallback has to run before the first request.
 */
package app.bus4;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import okhttp3.ResponseBody;

import java.util.HashSet;
import java.util.Set;

import app.bus.BusArrival;
import app.bus.BusCallback;
import app.bus.BusRouteApi;
import app.bus.BusService;
import app.jallalin.ApiKeys;
import app.util.AppUtils;

public class BusPositionLoader extends BusService {

    public int count = 0;
    public String busStopId = "";

    @Override
    public void requestLocation(String region, String route, String order, String direction) {
        // The route argument is kept in busStopId, and parseBusPositions later passes it as the
        // first BusArrival argument for every entry.
        busStopId = route;

        try {

            retrofit = new Retrofit.Builder().baseUrl(ApiKeys.area06).build();
            api = retrofit.create(BusRouteApi.class);

            // A cancelled call reaches onFailure with isCanceled true and stays silent, so only
            // the newest request reports back.
            if (call != null) call.cancel();

            call = api.getBusPosition(busStopId);
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                  try {
                    if(response.isSuccessful()) {
                       parseBusPositions((ResponseBody) response.body());
                    } else {
                       notifyError();
                    }
                  } catch(Exception e) {
                    // An exception from parseBusPositions, or from the callback it fires, is only
                    // printed here and is not reported as an error.
                    e.printStackTrace();
                  }
                }
                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) notifyError();
                }
            });

        } catch (Exception e) {
            notifyError();
        }
    }

    @Override
    public void requestRoute(String region, String route, String area) {

    }

    @Override
    public void setCallback(BusCallback callback) {
        this.callback = callback;
    }

    //콜백메서드를 수행한다.
    public void notifyError(){
        // An error uses the same onDataReceived call as a successful parse, and routeMap is not
        // cleared first, so it still holds whatever the last parse left in it.
        callback.onDataReceived();
    }

    public void parseBusPositions(ResponseBody response){

        // Cleared before parsing, so entries from an earlier response never survive, even when
        // this parse fails part way.
        routeMap.clear();

        try {

            JSONObject object;
            JSONArray array = null;

            String data = response.string();

            JSONParser parser = new JSONParser();
            object = (JSONObject) parser.parse(data);
            // If "body" is missing, the loop throws, routeMap stays empty, and onDataReceived still
            // fires.
            array = (JSONArray) object.get("body");												//파싱할 부분

            // Holds the keys whose next-top slot has already been filled during this parse. It is
            // rebuilt on every call.
            Set<String> nextFilled = new HashSet<>();
            for(int i=0, size = array.size(); i<size ; i++){

                JSONObject pageInfo = (JSONObject)array.get(i);
                String bsId = AppUtils.safeToString(pageInfo.get("bsId"));
                String vPlate = AppUtils.safeToString(pageInfo.get("vhcNo"));
                String vLow = AppUtils.safeToString(pageInfo.get("busTCd2"));
                String vType = AppUtils.safeToString(pageInfo.get("moveDir"));

                // Keeps the last four characters of the plate, for example "XY12345" becomes
                // "2345". An empty plate stays empty.
                vPlate = vPlate.length() > 0 ? vPlate.substring(vPlate.length() - 4) : "";
                String lowFlag = vLow.equals("D") ? "저상" : "";
                // moveDir "1" maps to UP, and any other value, including empty, maps to DOWN. A
                // vehicle at stop "S1" with moveDir "1" therefore uses the key "S1_UP".
                String udType = vType.equals("1") ? "UP" : "DOWN";

                if(routeMap.containsKey(bsId+"_"+udType)) {

                    // The second vehicle with the same key goes to next-top, and any later one
                    // goes to bottom.
                    if(nextFilled.add(bsId+"_"+udType)) {

                        routeMap.get(bsId+"_"+udType).setNextYn("Y");
                        routeMap.get(bsId+"_"+udType).setNumberInfoNext(vPlate);
                        routeMap.get(bsId+"_"+udType).setSeatInfoNext(lowFlag);
                        routeMap.get(bsId+"_"+udType).setStatusInfoNext("");
                        routeMap.get(bsId+"_"+udType).setDetailInfoNext("");

                    } else {
                        routeMap.get(bsId+"_"+udType).setBottomYn("Y");
                        routeMap.get(bsId+"_"+udType).setNumberInfoBottom(vPlate);
                        routeMap.get(bsId+"_"+udType).setSeatInfoBottom(lowFlag);
                        routeMap.get(bsId+"_"+udType).setStatusInfoBottom("");
                        routeMap.get(bsId+"_"+udType).setDetailInfoBottom("");
                    }

                } else {
                    // The first vehicle for a key creates the entry with the center slot set ("Y",
                    // plate, low-floor label) and the other slots empty. For a key with three
                    // vehicles, the first lands in center, the second in next-top and the third in
                    // bottom, and a fourth overwrites the bottom slot.
                    routeMap.put(bsId+"_"+udType, new BusArrival(busStopId, bsId, udType, "Y", vPlate, lowFlag,
                            "", "", "", "", "",
                            "", "", "", "", "", "", ""));
                }

            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        // Reached whether or not the parse threw, so each successful HTTP response produces one
        // onDataReceived.
        callback.onDataReceived();

    }


}

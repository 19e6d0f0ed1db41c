/*
 * Fetches real-time bus locations for one route over HTTP and rebuilds the inherited routeMap,
 * keyed by stop_id, from the "busRealLocList" array. requestLocation sends busRouteId as a query
 * map to the area10 base URL, cancelling any earlier call first. Success goes to parseResponse; a
 * bad status or a setup error goes to fail. Unlike the single-flag fetchers, each item names its
 * own slot through event_type, so one stop can show a center, a bottom and a next bus at once.
 * After parsing, the callback gets onDataReceived followed by onFinish.
 */
package app.bus4;

import java.util.HashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import app.bus.BusArrival;
import app.bus.BusCallback;
import app.bus.BusRouteApi;
import app.bus.BusService;
import app.jallalin.ApiKeys;
import app.util.AppUtils;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BusRealLocFetcher extends BusService {

    /**
     * Stored by requestLocation and copied into every BusArrival created in parseResponse.
     */
    public String routeId = "";

    @Override
    public void requestRoute(String regionCode, String token, String routeId) {

    }

    @Override
    public void requestLocation(String regionCode, String routeId, String token, String ord) {

        this.routeId = routeId;

        try {
            HashMap<String, String> param = new HashMap<>();
            // The route id is sent under the busRouteId key of the parameter map.
            param.put("busRouteId", routeId);

            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiKeys.area10)
                    .build();

            api = retrofit.create(BusRouteApi.class);
            // Cancelling keeps an older reply from rebuilding routeMap after a newer request has
            // started.
            if(call != null) call.cancel();
            api.busRealLocations(param).request().url().toString();
            call = api.busRealLocations(param);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try{
                        // A successful body is parsed at once; a non-success status only notifies
                        // through fail.
                        if(response.isSuccessful()){
                            ResponseBody res = response.body();
                            parseResponse(res);
                        } else {
                            fail();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Failures, including a cancelled call, leave routeMap unchanged. Only a call
                    // that was not cancelled notifies the callback.
                    if (!call.isCanceled()) fail();
                }
            });


        }catch (Exception e){
            // Setup errors notify through fail without any request being sent.
            fail();
        }

    }

    @Override
    public void setCallback(BusCallback callback) {
        this.callback = callback;
    }

    /**
     * Signals only onDataReceived, and setCallback must run first or this throws.
     */
    public void fail() {
        callback.onDataReceived();
    }

    public void parseResponse(ResponseBody response) {
        // Cleared before parsing, so the map ends empty or partly filled if the reply is
        // malformed.
        routeMap.clear();

        try{
            JSONParser jParser = new JSONParser();
            JSONObject jResult = (JSONObject) jParser.parse(response.string());
            // A reply without this key gives null, and the loop throws NullPointerException, which
            // is caught below.
            JSONArray listItem = (JSONArray) jResult.get("busRealLocList");

            for(Object obj : listItem){

                String stopId = AppUtils.safeToString(((JSONObject)obj).get("stop_id"));
                String low_flag = AppUtils.safeToString(((JSONObject)obj).get("low_flag"));
                String plate_no = AppUtils.safeToString(((JSONObject)obj).get("plate_no"));
                String event_type = AppUtils.safeToString(((JSONObject)obj).get("event_type"));

                // event_type "1" selects BOTTOM, "2" selects CENTER and "3" selects NEXT_TOP; any
                // other value, including "", falls back to CENTER.
                String busType = "CENTER";
                if(event_type.equals("2")){
                    busType = "CENTER";
                }else if(event_type.equals("1")){
                    busType = "BOTTOM";
                }else if(event_type.equals("3")){
                    busType = "NEXT_TOP";
                }

                String car_no = "";
                // Keeps the last four characters, so "AB1234" becomes "1234"; a plate of four
                // characters or fewer gives "".
                if(plate_no.length()>4) car_no = plate_no.substring(plate_no.length()-4);
                String char_low_flag = "";
                if(low_flag.equals("1")) char_low_flag = "저상";

                // Every slot starts at "N" or "", so the constructor below fills only the slot
                // chosen above.
                String IS_CENTER_BUS = "N";
                String IS_BOTTOM_BUS = "N";
                String IS_NEXT_TOP_BUS = "N";
                String LATEST_CAR_NO_BOTTOM = "";
                String LATEST_CAR_NO_CENTER = "";
                String LATEST_CAR_NO_NEXT_TOP = "";
                String LOW_FLAG = "";
                String LOW_FLAG_BOTTOM = "";
                String LOW_FLAG_NEXT_TOP = "";

                if(busType.equals("CENTER")){
                    IS_CENTER_BUS = "Y";
                    IS_BOTTOM_BUS = "N";

                    LATEST_CAR_NO_CENTER = car_no;
                    LOW_FLAG = char_low_flag;

                }else if(busType.equals("BOTTOM")) {
                    IS_BOTTOM_BUS = "Y";
                    IS_CENTER_BUS = "N";

                    LATEST_CAR_NO_BOTTOM = car_no;
                    LOW_FLAG_BOTTOM = char_low_flag;

                }else if(busType.equals("NEXT_TOP")) {
                    IS_NEXT_TOP_BUS = "Y";

                    LATEST_CAR_NO_NEXT_TOP = car_no;
                    LOW_FLAG_NEXT_TOP = char_low_flag;
                }

                // When the key exists, only the chosen slot is written. A second bus of the same
                // type at the same stop overwrites the first, so the last one in list order wins,
                // and its status and detail are reset to "".
                if(routeMap.containsKey(stopId)){
                    if(busType.equals("CENTER")) {
                        (routeMap.get(stopId)).setCenterYn(IS_CENTER_BUS);
                        (routeMap.get(stopId)).setNumberInfoCenter(LATEST_CAR_NO_CENTER);
                        (routeMap.get(stopId)).setSeatInfoCenter(LOW_FLAG);
                        (routeMap.get(stopId)).setStatusInfoCenter("");
                        (routeMap.get(stopId)).setDetailInfoCenter("");
                    }else if(busType.equals("BOTTOM")){
                        (routeMap.get(stopId)).setBottomYn(IS_BOTTOM_BUS);
                        (routeMap.get(stopId)).setNumberInfoBottom(LATEST_CAR_NO_BOTTOM);
                        (routeMap.get(stopId)).setSeatInfoBottom(LOW_FLAG_BOTTOM);
                        (routeMap.get(stopId)).setStatusInfoBottom("");
                        (routeMap.get(stopId)).setDetailInfoBottom("");
                    }else if(busType.equals("NEXT_TOP")){
                        (routeMap.get(stopId)).setNextYn(IS_NEXT_TOP_BUS);
                        (routeMap.get(stopId)).setNumberInfoNext(LATEST_CAR_NO_NEXT_TOP);
                        (routeMap.get(stopId)).setSeatInfoNext(LOW_FLAG_NEXT_TOP);
                        (routeMap.get(stopId)).setStatusInfoNext("");
                        (routeMap.get(stopId)).setDetailInfoNext("");
                    }
                }else{

                    // The arguments are the route id, the stop id, an empty order, and then three
                    // groups of five: flag, number, low-floor label and two empty strings, for
                    // center, bottom and next in that order.
                    BusArrival busArrival = new BusArrival(routeId, stopId, ""
                            , IS_CENTER_BUS, LATEST_CAR_NO_CENTER, LOW_FLAG, "", ""
                            , IS_BOTTOM_BUS, LATEST_CAR_NO_BOTTOM, LOW_FLAG_BOTTOM, "", ""
                            , IS_NEXT_TOP_BUS, LATEST_CAR_NO_NEXT_TOP, LOW_FLAG_NEXT_TOP, "", "");
                    routeMap.put(stopId, busArrival);
                }

            }

        }catch (Exception e){
            // Errors are only printed; entries made before the failing item stay in the map.
            e.printStackTrace();
        }

        // Both signals fire even after a parse error, onDataReceived first and onFinish second.
        callback.onDataReceived();
        callback.onFinish();

    }
}

/*
 * Fetches station arrival events for one route over HTTP and rebuilds the inherited routeMap from
 * the "results" array, keyed by station id plus station order. requestLocation cancels any pending
 * call and enqueues stationArrivals against the area116 base URL. A successful reply goes to
 * parseResponse; a bad status or a setup error goes to fail. Each item's eventCd picks whether its
 * plate fills the center or the bottom slot of the entry. The plate number is used whole, and no
 * low-floor label is set.
 */
package app.bus4;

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

public class StationArrivalFetcher extends BusService {

    /**
     * Recorded by requestLocation and placed in every new BusArrival.
     */
    public String routeId = "";

    @Override
    public void requestRoute(String regionCode, String token, String routeId) {

    }

    @Override
    public void requestLocation(String regionCode, String routeId, String token, String ord) {

        this.routeId =routeId;

        try{
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiKeys.area116)
                    .build();
            api = retrofit.create(BusRouteApi.class);
            // Cancelling the earlier call stops a stale reply from overwriting routeMap; that
            // call's onFailure sees isCanceled and stays quiet.
            if(call != null) call.cancel();

            call = api.stationArrivals(routeId);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try{
                        if(response.isSuccessful()){
                            ResponseBody res = response.body();
                            // A successful body is parsed straight away; a non-success status goes
                            // to fail.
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
                    // Only a call that was not cancelled signals completion, and routeMap is left
                    // unchanged.
                    if (!call.isCanceled()) fail();
                }
            });


        }catch (Exception e){
            // Setup errors report through fail and send no request.
            fail();
        }

    }

    @Override
    public void setCallback(BusCallback callback) {
        this.callback = callback;
    }

    /**
     * Signals completion with no new data; the callback must have been set beforehand.
     */
    public void fail() {
        callback.onDataReceived();
    }

    public void parseResponse(ResponseBody response) {
        // Emptied before parsing, so a malformed reply leaves it empty or partly filled.
        routeMap.clear();

        try{
            JSONParser jParser = new JSONParser();
            JSONObject jResult = (JSONObject) jParser.parse(response.string());
            // A reply without "results" gives null, and the loop throws NullPointerException,
            // which is caught below.
            JSONArray listItem = (JSONArray) jResult.get("results");
            for(Object obj : listItem){

                String stationId = AppUtils.safeToString(((JSONObject)obj).get("stationId"));
                String stationOrd = AppUtils.safeToString(((JSONObject)obj).get("stationOrd"));
                String postPlateNo = AppUtils.safeToString(((JSONObject)obj).get("postPlateNo"));
                String eventCd = AppUtils.safeToString(((JSONObject)obj).get("eventCd"));

                String busType = "CENTER";
                // eventCd "12" selects BOTTOM; "11" and every other value, including "", select
                // CENTER.
                if(eventCd.equals("11")){
                    busType = "CENTER";
                }else if(eventCd.equals("12")){
                    busType = "BOTTOM";
                }

                String IS_CENTER_BUS = "N";
                String IS_BOTTOM_BUS = "N";
                String IS_NEXT_TOP_BUS = "N";
                String LATEST_CAR_NO_BOTTOM = "";
                String LATEST_CAR_NO_CENTER = "";
                String LATEST_CAR_NO_NEXT_TOP = "";
                if(busType.equals("CENTER")){
                    // postPlateNo is stored whole, not cut down to four characters as in the other
                    // fetchers.
                    LATEST_CAR_NO_CENTER = postPlateNo;
                    IS_CENTER_BUS = "Y";
                }else if(busType.equals("BOTTOM")) {
                    LATEST_CAR_NO_BOTTOM = postPlateNo;
                    IS_BOTTOM_BUS = "Y";
                }else if(busType.equals("NEXT_TOP")) {
                    LATEST_CAR_NO_NEXT_TOP = postPlateNo;
                    IS_NEXT_TOP_BUS = "Y";
                }

                // Key example: station "ST1" at order "4" gives "ST1_4". An existing entry gets
                // only the chosen slot written, so a later bus of the same type overwrites the
                // earlier one's number.
                if(routeMap.containsKey(stationId+"_"+stationOrd)){
                    if(busType.equals("CENTER")) {
                        (routeMap.get(stationId+"_"+stationOrd)).setCenterYn(IS_CENTER_BUS);
                        (routeMap.get(stationId + "_" + stationOrd)).setNumberInfoCenter(LATEST_CAR_NO_CENTER);
                    }else if(busType.equals("BOTTOM")) {
                        (routeMap.get(stationId+"_"+stationOrd)).setBottomYn(IS_BOTTOM_BUS);
                        (routeMap.get(stationId + "_" + stationOrd)).setNumberInfoBottom(LATEST_CAR_NO_BOTTOM);
                    }else if(busType.equals("NEXT_TOP")) {
                        (routeMap.get(stationId+"_"+stationOrd)).setNextYn(IS_NEXT_TOP_BUS);
                        (routeMap.get(stationId + "_" + stationOrd)).setNumberInfoNext(LATEST_CAR_NO_NEXT_TOP);
                    }
                }else{
                    // Argument layout: route, station, order, then flag and number for center,
                    // bottom and next at positions 4–5, 9–10 and 14–15, with "" everywhere else.
                    BusArrival busArrival = new BusArrival(routeId, stationId, stationOrd, IS_CENTER_BUS
                            , LATEST_CAR_NO_CENTER, "", "", "", IS_BOTTOM_BUS, LATEST_CAR_NO_BOTTOM, "", ""
                            , "", IS_NEXT_TOP_BUS, LATEST_CAR_NO_NEXT_TOP, "", "", "");
                    routeMap.put(stationId+"_"+stationOrd, busArrival);
                }

            }

        }catch (Exception e){
            // Parse errors are only printed; entries added before the failing item remain.
            e.printStackTrace();
        }
        // Signals onDataReceived even after a parse error.
        callback.onDataReceived();
    }
}

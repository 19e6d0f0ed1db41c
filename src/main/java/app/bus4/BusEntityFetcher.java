/*
 * Fetches live bus entities for one route over HTTP with Retrofit and rebuilds the inherited
 * routeMap from the reply, keyed by stationOrder. requestLocation stores the route id, builds a
 * client on the area12 base URL, cancels any call still in flight and enqueues a new one. A
 * successful reply goes to parseResponse, which refills routeMap and then signals the callback. A
 * non-success status or a setup error goes to fail instead. setCallback has to run before any
 * request, because both paths call the callback directly.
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

public class BusEntityFetcher extends BusService {
    /**
     * Set by requestLocation and copied into every BusArrival that parseResponse creates.
     */
    public String routeId = "";

    /**
     * Left empty: this fetcher does its work only through requestLocation.
     */
    @Override
    public void requestRoute(String regionCode, String token, String routeId) {

    }

    @Override
    public void requestLocation(String regionCode, String routeId, String token, String ord) {

        this.routeId = routeId;

        try{
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiKeys.area12)
                    .build();

            api = retrofit.create(BusRouteApi.class);
            // Cancelling the older call means only the newest reply rebuilds routeMap, and the
            // cancelled call's onFailure sees isCanceled and stays silent.
            if(call != null) call.cancel();
            api.busEntities(routeId).request().url().toString();
            call = api.busEntities(routeId);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try{
                        // A non-2xx status reaches fail, which signals the callback without
                        // touching routeMap.
                        if(response.isSuccessful()){
                            parseResponse(response.body());
                        } else {
                            fail();
                        }
                    }catch (Exception e){
                        // An exception thrown here, for example by a callback that was never set,
                        // is only printed and nothing is signalled.
                        e.printStackTrace();
                    }
                }

                // Failures leave routeMap unchanged.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (!call.isCanceled()) fail();

                }
            });


        }catch (Exception e){
            // Errors while building the client or the call also end in fail, and no request is
            // sent.
            fail();
        }

    }

    @Override
    public void setCallback(BusCallback callback) {
        this.callback = callback;
    }

    public void fail() {
        callback.onDataReceived();
    }

    public void parseResponse(ResponseBody response) {
        // Clearing first means the map reflects only this reply; a parse error leaves it empty or
        // holding the entries made before the error.
        routeMap.clear();

        try{
            JSONParser jParser = new JSONParser();
            // The body must be a top-level JSON array; anything else throws ClassCastException,
            // which the catch below handles.
            JSONArray listItem = (JSONArray) jParser.parse(response.string());

            for(Object obj : listItem){

                String stationOrder = AppUtils.safeToString(((JSONObject)obj).get("stationOrder"));
                String entityId = AppUtils.safeToString(((JSONObject)obj).get("entityId"));
                String lowPlateTypeCode = AppUtils.safeToString(((JSONObject)obj).get("lowPlateTypeCode"));

                String car_no = "";
                // Only the last four characters are kept, so "AB123456" gives "3456"; an id of
                // four characters or fewer gives "".
                if(entityId.length()>4) car_no = entityId.substring(entityId.length()-4);
                String char_low_flag = "";
                if(lowPlateTypeCode.equals("1")) char_low_flag = "저상";

                // One entry per stationOrder. The first bus creates it in the center slot, the
                // second fills bottom, and each later one overwrites the next slot. For example,
                // four buses at order "5" end with the last one in next.
                if(routeMap.containsKey(stationOrder)){
                    if((routeMap.get(stationOrder)).getBottomYn().equals("Y")){
                        //하단이 차 있으면 다음 상단에 넣는다
                        (routeMap.get(stationOrder)).setNextYn("Y");
                        (routeMap.get(stationOrder)).setNumberInfoNext(car_no);
                        (routeMap.get(stationOrder)).setSeatInfoNext(char_low_flag);
                    }else{
                        //비어 있으면 하단에 넣는다
                        (routeMap.get(stationOrder)).setBottomYn("Y");
                        (routeMap.get(stationOrder)).setNumberInfoBottom(car_no);
                        (routeMap.get(stationOrder)).setSeatInfoBottom(char_low_flag);
                    }
                }else{

                    // The "Y" and car_no fill the center flag and number, and char_low_flag is the
                    // center low-floor label; the bottom flag is passed as "".
                    BusArrival busArrival = new BusArrival(routeId, "", stationOrder, "Y"
                            , car_no, char_low_flag, "", ""
                            , "", "", "", "", "", ""
                            , "", "", "", "");

                    routeMap.put(stationOrder, busArrival);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        // Signals onDataReceived even after a parse error.
        callback.onDataReceived();
    }
}

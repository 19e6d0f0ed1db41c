/*
 * Fetches bus positions for one route from a fixed endpoint and stores one BusArrival per station
 * order in routeMap. requestLocation cancels any pending call, enqueues a new one, and passes a
 * successful body to parseStations. Other outcomes go to fail, and both paths end in
 * callback.onDataReceived.
 */
package app.bus4;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import app.bus.BusArrival;
import app.bus.BusCallback;
import app.bus.BusRouteApi;
import app.bus.BusService;
import app.jallalin.ApiKeys;
import app.util.AppUtils;
import okhttp3.ResponseBody;

public class StationLoader extends BusService {

    public String routeId ="";



    @Override
    public void requestLocation(String area_code, String routeId, String route_name, String full_name) {
        this.routeId = routeId;

        try {
            // No converter factory is set, so the body arrives as a raw ResponseBody that
            // parseStations parses itself.
            retrofit = new Retrofit.Builder().baseUrl(ApiKeys.area15).build();
            api = retrofit.create(BusRouteApi.class);

            // Cancelling the pending call makes its onFailure see isCanceled, so it does not
            // report.
            if (call != null) {
                call.cancel();
            }

            call = api.getRoutePositions(routeId);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) fail();
                }
                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) parseStations((ResponseBody)response.body());
                        else fail();
                    }catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            fail();
        }
    }


    @Override
    public void requestRoute(String route, String no, String routeNo) {}

    @Override
    public void setCallback(BusCallback callback) {
        this.callback = callback;
    }


    /**
     * Leaves routeMap as the last parse left it.
     */
    public void fail() {
        callback.onDataReceived();
    }



    /**
     * Expects a top-level JSON array, and STATION_ORD is used unchanged as both the key and the
     * order value. An exception mid-loop keeps the entries stored so far.
     */
    public void parseStations(final ResponseBody response) {
        routeMap.clear();
        try {
            JSONArray jsonArray = (JSONArray)new JSONParser().parse(response.string());
            for(Object obj : jsonArray) {
                String ord = AppUtils.safeToString(((JSONObject)obj).get("STATION_ORD"));
                String plateNo = AppUtils.safeToString(((JSONObject)obj).get("PLATE_NO"));

                String val = "";
                // "70A1234" gives "1234", and a plate of four characters or fewer gives "" and is
                // still stored.
                if (plateNo.length() > 4) val = plateNo.substring(plateNo.length() - 4);

                // The second bus at an order goes to the next slot when the center flag is Y,
                // otherwise to bottom, and later buses overwrite that slot.
                if (routeMap.containsKey(ord)) {
                    if (routeMap.get(ord).getCenterYn().equals("Y")) {
                        routeMap.get(ord).setNextYn("Y");
                        routeMap.get(ord).setNumberInfoNext(val);
                    } else {
                        routeMap.get(ord).setBottomYn("Y");
                        routeMap.get(ord).setNumberInfoBottom(val);
                    }
                } else {
                    routeMap.put(ord,new BusArrival(routeId,"",ord,"Y",val,"","","","","","","","","","","","","") );
                }
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        callback.onDataReceived();
    }
}

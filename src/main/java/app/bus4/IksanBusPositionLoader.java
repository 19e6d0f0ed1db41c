/*
 * Fetches bus positions for one route from a fixed endpoint and merges one BusArrival per vehicle
 * into routeMap through BusRouteMerger. requestLocation logs the request URL, cancels any pending
 * call and enqueues a new one. A successful body goes to parseList. Transport errors, bad statuses
 * and setup errors go to fail, which reports without touching routeMap.
 */
package app.bus4;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.bus.BusArrival;
import app.bus.BusCallback;
import app.bus.BusRouteApi;
import app.bus.BusRouteMerger;
import app.bus.BusService;
import app.jallalin.ApiKeys;
import app.network.RetrofitFactory;
import app.util.AppLogger;
import app.util.AppUtils;
import okhttp3.ResponseBody;

/**
 * Loads bus positions for one route over HTTP into routeMap, keyed by stop order. It reports
 * through callback.onDataReceived() whether or not parsing succeeded.
 */
public class IksanBusPositionLoader extends BusService {

    public String routeId ="";


    @Override
    public void requestLocation(String area_code, String routeId, String route_name, String full_name) {
        this.routeId = routeId;

        try {
            RetrofitFactory retrofitFactory = new RetrofitFactory(ApiKeys.area68);
            retrofit = retrofitFactory.build();
            api = retrofit.create(BusRouteApi.class);

            if (call != null) {
                call.cancel();
            }

            // Builds a separate Call only to read its URL for the debug log. That call is never
            // enqueued; the one that runs is created below.
            String url = api.getBusOnRouteRedis(routeId,"").request().url().toString();

            AppLogger.logDebug( "구미테스트" ,"URL:" + url);

            call = api.getBusOnRouteRedis(routeId, "");

            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    // The stack trace is printed even for a cancelled call, but only a live call
                    // reports through fail.
                    t.printStackTrace();
                    if (!call.isCanceled()) fail();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) parseList((ResponseBody)response.body());
                        else fail();
                    }catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            fail();
        }
    }


    @Override
    public void requestRoute(String route, String no, String routeNo) {}

    @Override
    public void setCallback(BusCallback callback) {
        this.callback = callback;
    }

    public void fail() {
        callback.onDataReceived();
    }




    /**
     * Expects a top-level JSON array, and an object body fails the cast and leaves routeMap empty.
     * Each row's stationOrd is shifted by one, so "0" becomes key "1" and "9" becomes "10". A
     * non-numeric stationOrd throws, ending the loop with the rows merged so far.
     */
    public void parseList(final ResponseBody response) {
        routeMap.clear();

        try {

            JSONArray jsonArray = (JSONArray)new JSONParser().parse(response.string());
            for(Object obj : jsonArray) {
                String plateNo = AppUtils.safeToString(((JSONObject)obj).get("plateNo"));
                int intvalue = Integer.parseInt(AppUtils.safeToString(((JSONObject)obj).get("stationOrd"))) + 1;
                String stopId = String.valueOf(intvalue);

                String val = "";
                if (plateNo.length() > 4) val = plateNo.substring(plateNo.length() - 4);

                BusArrival instance = new BusArrival(routeId,"", stopId,"Y",val,"","","","","","","","","","","","","");
                // routeMap is replaced by the merger's return value, so BusRouteMerger, not this
                // loop, decides what happens at a key that already exists.
                routeMap = BusRouteMerger.mergeRoute(routeMap,instance,stopId);

            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        callback.onDataReceived();
    }
}

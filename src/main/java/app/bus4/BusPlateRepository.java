/*
 * Fetches the vehicles currently on one route and turns each into a BusArrival for its stop.
 * requestLocation takes the route id from its second argument, cancels any call still in flight
 * and enqueues a new one. A successful body goes to parsePlates, which rebuilds the shared
 * routeMap and then calls callback.onDataReceived. Failed or non-success responses call
 * onDataReceived too, so the caller gets one signal either way and has to inspect routeMap.
 */
package app.bus4;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import okhttp3.ResponseBody;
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

public class BusPlateRepository extends BusService {
    public String routeId = "";

    @Override
    public void requestLocation(final String strLat, final String strLng, final String radius, final String staId) {

        // Only the second argument is used; latitude, radius and station id are ignored, and
        // routeId is read again in parsePlates when each arrival is built.
        routeId = strLng;

        try {
            retrofit = new RetrofitFactory(ApiKeys.area37).build();

            api = retrofit.create(BusRouteApi.class);
            // Cancelling the previous call first lets a newer request supersede an older one; the
            // cancelled call's onFailure sees isCanceled and reports nothing.
            if(call != null) call.cancel();



            // This call object is built only to log its URL; the call actually sent is created
            // separately below.
            String url = api.getBusLocationList(routeId).request().url().toString();
            AppLogger.logError("bus", "URL:"+url);

            call = api.getBusLocationList(routeId);

            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) notifyFailure();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) {
                            ResponseBody apiResponse = (ResponseBody) response.body();
                            parsePlates(apiResponse);
                        } else {
                            notifyFailure();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            notifyFailure();
        }
    }

    @Override
    public void requestRoute(final String strLat, final String strLng, final String radius) {
    }

    @Override
    public void setCallback(BusCallback callback) {
        this.callback = callback;
    }


    //inner
    public void notifyFailure() {
        // On a failed request routeMap keeps its previous content, since only parsePlates clears
        // it.
        callback.onDataReceived();
    }

    //parsePlates
    public void parsePlates(ResponseBody result) {
        // Cleared before parsing, so a failed parse leaves routeMap empty or partly filled rather
        // than holding the previous route.
        routeMap.clear();
        try {
            String jsonStr = result.string();

            JSONParser parser = new JSONParser();

            JSONObject responseVO = (JSONObject)parser.parse(jsonStr);

            // Expects data, then a result array; a missing level throws, and onDataReceived still runs.
            JSONObject dataTemp = (JSONObject)responseVO.get("data");
            JSONArray dataArray = (JSONArray)dataTemp.get("result");


            for (Object object : dataArray) {
                String plateNo = AppUtils.safeToString(((JSONObject) object).get("plateNo"));
                String lowFloor = AppUtils.safeToString(((JSONObject) object).get("lowFlag")); // "1": 저상
                String stopId = AppUtils.safeToString(((JSONObject) object).get("stopId"));

                String low = "";
                String plateNoTemp = "";

                if (lowFloor.equals("1")) {
                    low = "저상";
                }

                // Keeps the last four characters, e.g. "AB1234" becomes "1234"; a plate of four or
                // fewer characters yields an empty string.
                if (plateNo.length() > 4) {
                    plateNoTemp = plateNo.substring(plateNo.length() - 4);
                }

                BusArrival busArrival = new BusArrival(routeId, stopId, "", "Y", plateNoTemp, low, "", "", "", "", "", "", "", "", "", "", "", "");

                // Several vehicles can share a stopId, so entries are combined through mergeRoute,
                // and routeMap is replaced by whatever it returns.
                routeMap = BusRouteMerger.mergeRoute(routeMap, busArrival, stopId);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        callback.onDataReceived();
    }
}

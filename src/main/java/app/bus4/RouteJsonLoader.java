/*
 * Fetches live bus positions for a route through postRealtimeBusLocPopList on a RetrofitFactory
 * client and stores them in the inherited routeMap. requestLocation cancels any pending call and
 * enqueues a new one. A successful response goes to parseRouteJson, and every other outcome goes
 * to notifyFailure. Both end in callback.onDataReceived, so setCallback must run before a request
 * is made.
 */
package app.bus4;

import java.util.HashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.bus.BusArrival;
import app.bus.BusCallback;
import app.bus.BusRouteApi;
import app.bus.BusService;
import app.jallalin.ApiKeys;
import app.util.AppUtils;
import okhttp3.ResponseBody;
import app.network.RetrofitFactory;

/**
 * JSON 버스 로더.
 * 응답: 본문 string() 파싱, data.resultList[] → PLATE_NO, LOW_FLAG, STOP_ID, STOP_ORD
 */
public class RouteJsonLoader extends BusService {

    /**
     * Route id of the latest request, copied into each BusArrival that parseRouteJson builds.
     */
    public String routeId = "";

    @Override
    public void requestLocation(String regionId, String routeId, String forceRefresh, String token) {
        this.routeId = routeId;
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("routeId", routeId);
            retrofit = new RetrofitFactory(ApiKeys.area49).build();
            api = retrofit.create(BusRouteApi.class);

            // A cancelled call reports nothing in onFailure, so only the newest request reaches
            // the callback.
            if (call != null) call.cancel();
            call = api.postRealtimeBusLocPopList(params);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) notifyFailure();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) {
                            parseRouteJson((ResponseBody) response.body());
                        } else {
                            notifyFailure();
                        }
                    } catch (Exception e) {
                        // Exceptions that reach here are only printed, and this path fires no
                        // callback.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e1) {
            // An error while building the request is reported through onDataReceived, the same signal
            // that follows a parse.
            notifyFailure();
        }
    }

    @Override
    public void requestRoute(String apiType, String fromId, String toId) {
    }

    @Override
    public void setCallback(BusCallback callback) {
        this.callback = callback;
    }

    /**
     * Fires the same onDataReceived used after a parse, but routeMap is left as it was.
     */
    public void notifyFailure() {
        callback.onDataReceived();
    }

    /**
     * Rebuilds routeMap from data.resultList, keyed by STOP_ID, so a later bus at the same stop
     * replaces the earlier one. After a parse error, entries added before it stay, and onDataReceived
     * fires in every case.
     */
    public void parseRouteJson(ResponseBody response) {
        routeMap.clear();
        try {
            JSONParser parser = new JSONParser();
            JSONObject root = (JSONObject) parser.parse(response.string());
            // Positions sit under data.resultList. A missing data or resultList throws inside the
            // try, which leaves routeMap empty when onDataReceived fires.
            JSONObject data = (JSONObject) root.get("data");
            JSONArray resultList = (JSONArray) data.get("resultList");

            for (Object busObj : resultList) {
                String plateNo = AppUtils.safeToString(((JSONObject) busObj).get("PLATE_NO"));
                String stopId = AppUtils.safeToString(((JSONObject) busObj).get("STOP_ID"));
                String stopOrd = AppUtils.safeToString(((JSONObject) busObj).get("STOP_ORD"));

                String busLow = "";
                if (AppUtils.safeToString(((JSONObject) busObj).get("LOW_FLAG")).equals("1")) {
                    busLow = "저상";
                }

                String busNo = "";
                // Only plates longer than four characters yield a number: "1234" gives "" and is
                // skipped, while "70가1234" gives "1234".
                if (plateNo.length() > 4) {
                    busNo = plateNo.substring(plateNo.length() - 4);
                }

                // At this point busNo is either empty or exactly four characters long, so this
                // admits only buses whose plate passed the check above.
                if (busNo.length() >= 4) {
                    // STOP_ORD is passed through unchanged. Unlike the other loaders, two
                    // positions are filled with "N" rather than "".
                    routeMap.put(stopId, new BusArrival(
                            routeId, stopId, stopOrd, "Y", busNo, busLow,
                            "", "", "N", "", "",
                            "", "", "N", "", "", "", ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onDataReceived();
    }
}

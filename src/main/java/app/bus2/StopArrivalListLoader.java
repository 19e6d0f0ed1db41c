/*
 * Requests arrivals for a stop from the area43 endpoint with a query map holding BUSSTOP_ID and
 * auth_key, and rebuilds params from the JSON "list". handleResult stores the stop id, cancels any
 * pending call and enqueues a new one. parseResponse clears params, formats each item's minutes,
 * remaining stops, low-floor flag and stop name, logs the item's key through EventLogger, and
 * stores one ArrivalInfo per LINE_ID. The listener is notified at the end of parseResponse, or
 * directly when the call fails.
 */
package app.bus2;

import java.util.HashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import app.jallalin.ApiKeys;
import app.network.ArrivalInfo;
import app.network.BaseApiRequest;
import app.network.BusApi;
import app.network.ProgressListener;
import okhttp3.ResponseBody;
import app.util.AppUtils;
import app.util.EventLogger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class StopArrivalListLoader extends BaseApiRequest {

    /**
     * Set by handleResult and read by parseResponse for every key and entry.
     */
    public String stopId = "";

    @Override
    public void handleResult(String stationIds, String routes, String param) {

        stopId = stationIds;
        try {

            // Query parameters sent with both fetchStopArrivals calls below.
            HashMap<String, String> busids = new HashMap<>();
            busids.put("BUSSTOP_ID",stationIds);
            busids.put("auth_key","YOUR_AUTH_KEY"); // 본인 API Key 를 입력하면 됩니다.

            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiKeys.area43)
                    .build();
            handler = retrofit.create(BusApi.class);

            // Cancelling the previous call sends it to onFailure, which ignores cancelled calls,
            // so an outdated response cannot replace params.
            if(call != null) {
                call.cancel();
            }

            // request URL is built but not used
            handler.fetchStopArrivals(busids).request().url().toString();

            // This second call built from the same map is the one enqueued and kept in call so a
            // later request can cancel it.
            call = handler.fetchStopArrivals(busids);
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) {
                            parseResponse(
                                    (ResponseBody) response.body());
                        } else {
                            notifyFinished();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) {
                        notifyFinished();
                    }
                }
            });

        } catch (Exception e) {
            notifyFinished();
        }
    }

    @Override
    public void setListener(ProgressListener l) {
        this.listener = l;
    }

    /**
     * Reports the inherited status unchanged; used on error and failure paths.
     */
    public void notifyFinished() {
        this.listener.onProgress(this.status);
    }


    public void parseResponse(
            ResponseBody response
    ) {

        // Clearing first drops the previous stop's entries; if parsing fails partway, only the
        // items added before the failure remain.
        params.clear();

        try {

            JSONParser jsonParser = new JSONParser();
            JSONObject responses = (JSONObject) jsonParser.parse(response.string());
            JSONArray serviceList = ((JSONArray) responses.get("list"));

            String busId;
            String etaText;
            String restStopText;
            String lowBus;
            String busStopId;

            for (Object anServiceList : serviceList) {

                busId = AppUtils.safeToString(((JSONObject) anServiceList).get("LINE_ID"));
                etaText = AppUtils.safeToString(((JSONObject) anServiceList).get("REMAIN_MIN"));
                restStopText = AppUtils.safeToString(((JSONObject) anServiceList).get("REMAIN_STOP"));
                lowBus = AppUtils.safeToString(((JSONObject) anServiceList).get("LOW_BUS"));
                busStopId = AppUtils.safeToString(((JSONObject) anServiceList).get("BUSSTOP_NAME"));


                // REMAIN_MIN gets no special case for zero here: "0" becomes "0분" and "4" becomes
                // "4분".
                if (etaText.length() > 0) {
                    etaText = etaText + "분";
                }

                // REMAIN_STOP "2" becomes "2번째전"; an empty value stays empty.
                if (restStopText.length() > 0) {
                    restStopText = restStopText + "번째전";
                }

                // Only LOW_BUS "1" gives "저상"; every other value gives an empty string.
                if (lowBus.equals("1")) {
                    lowBus = "저상";
                } else {
                    lowBus = "";
                }

                // An empty stop name becomes a single space.
                if (busStopId.length() == 0) {
                    busStopId = " ";
                }

                // Logs one event per item, carrying the same key string that is stored in params
                // just below.
                EventLogger.logEvent("BUSDATACHECK_StationTimeCheck(StationTime_Tage)", "BusLocationCheck(BusLocation  실시간정보)" + "key_value=" + 43 + "_" + stopId + "_" + busId);

                // Keyed by stop and line only, e.g. "43_100_7"; if a line appears twice in the
                // list, the later item replaces the earlier one.
                params.put(
                        "43_" + stopId + "_" + busId,
                        new ArrivalInfo(
                                stopId, busId, etaText, busStopId,
                                "Y", "N",
                                "", "", "N", "N",
                                "", "", "", lowBus, "", restStopText, ""));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the try block, so the listener hears back even when parsing throws.
        this.listener.onProgress(this.status);
    }
}

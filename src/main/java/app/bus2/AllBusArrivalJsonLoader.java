/*
 * Requests every bus arrival for one stop from the area30 endpoint and turns the JSON reply into
 * ArrivalInfo entries in the inherited params map. handleResult stores the stop id, builds a
 * Retrofit client, cancels any call still in flight and enqueues a new one. A successful response
 * goes to notifyResult and any other outcome to notifyFailure. notifyResult clears params, walks
 * the nested reply down to its list, formats time and stop count per row and stores one entry per
 * route under "30_<stopId>_<routeId>". Both paths end in listener.onProgress(status), so
 * setListener must be called before handleResult.
 */
package app.bus2;

import java.util.HashMap;
import java.util.Iterator;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import app.jallalin.ApiKeys;
import app.network.ArrivalInfo;
import app.network.BaseApiRequest;
import app.network.BusApi;
import app.network.ProgressListener;
import app.util.AppUtils;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/** Loads all bus arrivals for a stop from a JSON response; entries are keyed with prefix 30. */
public class AllBusArrivalJsonLoader extends BaseApiRequest {
    /**
     * Used in result keys and entries; set from the first argument of handleResult, while the
     * request itself sends the third argument as stop_id.
     */
    public String stopId = "";

    /**
     * Takes the stop id used for keys and the id the API expects as separate arguments; the second
     * argument is not used.
     */
    @Override
    public void handleResult(String stopId, String unused1, String stopIdApi) {
        this.stopId = stopId;
        try {
            // This local map holds the query values and shadows the inherited params field, which
            // keeps the parsed results.
            HashMap<String, String> params = new HashMap<>();
            params.put("stop_id", stopIdApi);
            retrofit = new Retrofit.Builder().baseUrl(ApiKeys.area30).build();
            handler = retrofit.create(BusApi.class);

            // A cancelled call reports to onFailure, which ignores it, so only the latest
            // request reaches notifyResult.
            if (call != null) {
                call.cancel();
            }
            handler.getAllBusArrivals(params).request().url().toString();
            call = handler.getAllBusArrivals(params);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) notifyFailure();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // A non-success status is reported the same way as a network failure.
                        if (response.isSuccessful()) {
                            notifyResult((ResponseBody) response.body());
                        } else {
                            notifyFailure();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // A failure while building the client or the call is reported like a failed response.
            notifyFailure();
        }
    }

    @Override
    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Leaves params as they are, so the listener sees whatever the last successful parse stored.
     */
    public void notifyFailure() {
        this.listener.onProgress(status);
    }

    public void notifyResult(ResponseBody response) {
        // Cleared first so entries from an earlier stop do not survive; if parsing throws, rows
        // stored before the error are still reported.
        params.clear();
        try {
            JSONParser parser = new JSONParser();
            JSONObject data =
                    (JSONObject) parser.parse(response.string());
            // Each step unwraps one level of the reply; a missing level makes data null, the next
            // get throws, and the catch below leaves params with no rows from this reply.
            data = (JSONObject) data.get("AllBusArrivalInfoResult");
            data = (JSONObject) data.get("AllBusArrivalInfo");
            data = (JSONObject) data.get("MsgBody");
            data = (JSONObject) data.get("BUSINFO");
            data = (JSONObject) data.get("CurrentAllBusArrivalInfo");

            JSONArray rows = (JSONArray) data.get("list");
            Iterator iterator = rows.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                String routeId = AppUtils.safeToString(((JSONObject) item).get("routeId"));
                String lowType = AppUtils.safeToString(((JSONObject) item).get("lowType"));
                String leftStation = AppUtils.safeToString(((JSONObject) item).get("remainStopCnt"));
                String leftTime = AppUtils.safeToString(((JSONObject) item).get("remainTime"));

                String stopName = AppUtils.safeToString(((JSONObject) item).get("stopName"));

                String minuteText = "";
                String seconds = "";

                try {
                    if (leftTime.length() > 0) {
                        int leftTimeInt = Integer.parseInt(leftTime);

                        // Remaining time is in seconds. Under 60 shows "곧 도착", and longer times go
                        // to formatMinSecIfPresent. A non-numeric value leaves the time empty.
                        if (leftTimeInt < 60) {
                            minuteText = "곧 도착";
                        } else {
                            seconds = Integer.toString(leftTimeInt);

                            minuteText = AppUtils.formatMinSecIfPresent(seconds);
                        }
                    }
                } catch (Exception e) {
                }

                if (leftStation.length() > 0) {
                    try {
                        // The count is raised by one before the suffix is added, so a
                        // remainStopCnt of 2 shows as "3번째전"; a non-numeric count stays unchanged
                        // with no suffix.
                        int leftStationInt = Integer.parseInt(leftStation) + 1;
                        leftStation = Integer.toString(leftStationInt);
                        leftStation = leftStation + "번째전";
                    } catch (Exception e) {
                    }
                }

                // Only the value "1" yields the "저상" label; any other value, including empty,
                // gives an empty label.
                lowType = lowType.equals("1") ? "저상" : "";

                // An empty name becomes a single space rather than staying empty.
                if (stopName.length() == 0)
                    stopName = " ";

                // A "2" in the eighth character is rewritten to "1" and only the ninth character
                // is kept after it, e.g. "123456729" becomes "123456719"; a routeId shorter than
                // nine characters throws here and the outer catch skips the remaining rows.
                if (routeId.substring(7, 8).equals("2")) {
                    routeId = routeId.substring(0, 7)
                            + "1" + routeId.substring(8, 9);
                }

                // Keyed by prefix, stop and route, so a later row for the same route replaces the
                // earlier one.
                params.put("30" + "_" + stopId + "_" + routeId,
                        new ArrivalInfo(stopId, routeId, minuteText, stopName, "Y", "N",
                                "", "", "N", "N", "", "", "",
                                lowType, "", leftStation, ""));
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        // Reached whether or not parsing succeeded; this class never changes status.
        this.listener.

                onProgress(this.status);

    }
}

/*
 * Fetches arrival times for one stop service from the area24 endpoint, logging the request URL,
 * and turns each row of the JSON reply into an ArrivalInfo. handleResult cancels a pending call
 * before enqueuing the new one; a successful response reaches notifyResult and any other outcome
 * notifyFailure. notifyResult rebuilds the inherited params map through EntryMerger.mergeEntry
 * under keys "24_<stopServiceId>_<routeId>", skipping rows whose time is "정보없음". Every outcome
 * then notifies the listener.
 */
package app.bus2;

import java.util.HashMap;
import java.util.Iterator;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import app.jallalin.ApiKeys;
import app.network.RetrofitFactory;
import app.network.ArrivalInfo;
import app.network.BaseApiRequest;
import app.network.BusApi;
import app.network.EntryMerger;
import app.network.ProgressListener;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.TimeParser;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Loads arrival times for a stop service from a JSON response; entries are keyed with prefix 24. */
public class BusRouteArrivalLoader extends BaseApiRequest {
    /**
     * Stored from handleResult, but result keys use each row's stopServiceid instead.
     */
    public String serviceId = "";

    @Override
    public void handleResult(String serviceId, String unused1, String unused2) {
        this.serviceId = serviceId;
        try {
            // Local query map that shadows the inherited params field holding the results.
            HashMap<String, String> params = new HashMap<>();
            params.put("serviceId", serviceId);
            retrofit = new RetrofitFactory(ApiKeys.area24).build();
            handler = retrofit.create(BusApi.class);

            // A cancelled call reports to onFailure, which ignores it, so a replaced request
            // never reaches notifyResult.
            if (call != null) {
                call.cancel();
            }
            // This extra call is built only to read its URL for the log; the call that is enqueued
            // is created next.
            String url = handler.getRouteArrivals(params).request().url().toString();
            AppLogger.logError("bus", "URL:" + url);
            call = handler.getRouteArrivals(params);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) notifyFailure();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // Only successful responses are parsed. Any other response reports
                        // through notifyFailure.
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
     * Leaves params untouched, so the previous result stays visible.
     */
    public void notifyFailure() {
        this.listener.onProgress(status);
    }

    public void notifyResult(ResponseBody response) {
        // Emptied first; rows merged before a parse error are still reported.
        params.clear();
        try {
            JSONParser parser = new JSONParser();
            JSONObject data = (JSONObject) parser.parse(response.string());

            // A reply without "rows" makes rows null and the iterator call throws, leaving params
            // with no rows from this reply.
            JSONArray rows = (JSONArray) data.get("rows");
            Iterator iterator = rows.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();

                String routeId = AppUtils.safeToString(((JSONObject) item).get("routeId"));
                String stopServiceId = AppUtils.safeToString(((JSONObject) item).get("stopServiceid"));
                String remainTime = AppUtils.safeToString(((JSONObject) item).get("remainTime"));
                String remainStop = AppUtils.safeToString(((JSONObject) item).get("remainStop"));

                // The time is parsed as minutes with ":00" appended, e.g. "5" is parsed as "5:00",
                // and this runs before the "정보없음" check below.
                int remainSeconds = TimeParser.parseMinutes(remainTime + ":00");
                String comKey = "24_" + stopServiceId + "_" + routeId;
                // Rows marked "정보없음" produce no entry; others get suffixes, e.g. a time "5" and
                // stop "2" become "5분" and "2번째전".
                if (!"정보없음".equals(remainTime)) {
                    remainTime = remainTime + "분";
                    remainStop = remainStop + "번째전";

                    // The map returned by mergeEntry replaces params, so rows sharing comKey go
                    // through the merge rather than a plain put.
                    params = EntryMerger.mergeEntry(params, new ArrivalInfo(stopServiceId, routeId,
                            remainTime, "", "Y", "N", "", "", "N", "",
                            "", "", "", remainSeconds, 9999, "", "",
                            remainStop, "", "", ""), comKey);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called whether or not parsing succeeded.
        this.listener.onProgress(this.status);
    }
}

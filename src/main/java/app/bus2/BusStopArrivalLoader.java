/*
 * Requests arrivals for one stop from the area03_01 endpoint with a "bstopid" query map and folds
 * the JSON "resultList" into params so each route keeps up to two arrivals, the sooner one as
 * first. handleResult stores the stop id, cancels any pending call and enqueues a new one.
 * parseResponse clears params, formats each item's minutes, stop count and seat or congestion
 * text, then either creates the route's entry or updates it by comparing minutes with the stored
 * first arrival. The listener is notified at the end of parseResponse, or directly on failure.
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
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BusStopArrivalLoader extends BaseApiRequest {

    /**
     * Set by handleResult and read by parseResponse for each key and entry.
     */
    public String stopId = "";

    @Override
    public void handleResult(String stationId, String routeAll, String param) {

        stopId = stationId;
        try {
            // This local map shadows the inherited params; it only carries the query sent with the
            // request, not the results parseResponse fills.
            HashMap<String, String> params = new HashMap<>();
            params.put("bstopid", stationId);

            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiKeys.area03_01)
                    .build();
            handler = retrofit.create(BusApi.class);

            // Cancelling the earlier call routes it to onFailure, which ignores cancelled calls, so
            // an older response can no longer clear or refill params.
            if(call != null) {
                call.cancel();
            }

            // request URL is built but not used
            handler.fetchBusStopArrivals(params).request().url().toString();

            // Only a successful response reaches parseResponse, and parseResponse is what notifies
            // the listener. A failed or unsuccessful call notifies the listener directly.
            call = handler.fetchBusStopArrivals(params);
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
     * Reports the inherited status without touching params; used when no body is parsed.
     */
    public void notifyFinished() {
        this.listener.onProgress(this.status);
    }

    public void parseResponse(ResponseBody apiResponse) {

        // Clearing first keeps the duplicate-route merge below from mixing in entries from an
        // earlier reply.
        params.clear();

        try {

            JSONParser jsonParser = new JSONParser();
            JSONObject allObj = (JSONObject) jsonParser.parse(apiResponse.string());
            JSONArray serviceList = ((JSONArray) allObj.get("resultList"));

            String routeId;
            String timeRemainingFirst;
            String timeRemainingBefore2;
            String seat;
            String seatText;
            String seatEnabled;
            String hasEta;
            String congestion;

            // Declared outside the loop but reassigned in both branches for every item, so no
            // value carries over between items.
            String etaFirst ="";
            for (Object anServiceList : serviceList) {
                routeId = AppUtils.safeToString(((JSONObject) anServiceList).get("routeid"));
                timeRemainingFirst = AppUtils.safeToString(((JSONObject) anServiceList).get("rest_bstopcnt"));
                timeRemainingBefore2 = AppUtils.safeToString(((JSONObject) anServiceList).get("arrplantm"));
                seat = AppUtils.safeToString(((JSONObject) anServiceList).get("remaind_seat"));
                congestion = AppUtils.safeToString(((JSONObject) anServiceList).get("congestion"));

                // An empty or "0" arrplantm counts as no ETA. Such an entry neither updates nor
                // creates one.
                if (timeRemainingBefore2.trim().length() == 0 || timeRemainingBefore2.trim().equals("0")) {
                    etaFirst = "";
                    hasEta = "N";
                } else {
                    // For example, arrplantm "7" gives "7분" and marks the item as having an ETA.
                    etaFirst = timeRemainingBefore2 + "분";
                    hasEta = "Y";
                }

                // rest_bstopcnt "2" becomes "2번째전"; an empty value stays empty.
                if(timeRemainingFirst.length() > 0) {
                    timeRemainingFirst = timeRemainingFirst + "번째전";
                }

                // A real seat count wins, e.g. "12" gives "12석" with flag "Y". Empty or "255"
                // falls back to congestion: "1", "2" and "3" give "여유", "보통" and "혼잡" with flag
                // "Y", empty or "255" keeps the raw seat value with flag "N", and any other code
                // gives empty text with flag "N".
                if (seat.equals("") || seat.equals("255")) {

                    if(congestion.equals("") || congestion.equals("255")) {
                        seatEnabled = "N";
                        seatText = seat;
                    } else if(congestion.equals("1")) {
                        seatText = "여유";
                        seatEnabled = "Y";
                    } else if(congestion.equals("2")) {
                        seatText = "보통";
                        seatEnabled = "Y";
                    } else if(congestion.equals("3")) {
                        seatText = "혼잡";
                        seatEnabled = "Y";
                    } else {
                        seatText = "";
                        seatEnabled = "N";
                    }


                } else {
                    seatText = seat + "석";
                    seatEnabled = "Y";
                }

                // One key per route at this stop, so repeated items for a route meet at the same
                // entry.
                String key = "3_" + stopId + "_" + routeId;
                // Only items with an ETA update an existing entry; an item without one falls to
                // the else branch, where it is skipped too.
                if (params.containsKey(key) && hasEta.equals("Y")) {
                    // This is the minute value stored by setFirstArrivalValue when the entry was
                    // created or last replaced.
                    int min = params.get(key).getFirstArrivalValue();
                    // When a route repeats, a later arrplantm fills the second arrival. An earlier
                    // one moves the stored arrival to second and takes the first.
                    if (Integer.parseInt(timeRemainingBefore2) >= min) {
                        // Example: stored first 8 and a new arrplantm 12 make 12 the second
                        // arrival, leaving the first at 8.
                        params.get(key).setSecondArrivalMessage(etaFirst);
                        params.get(key).setSecondStationCount(timeRemainingFirst);
                        params.get(key).setSecondArrivalFlag("Y");
                        params.get(key).setSecondSeatStatus(seatText);
                        params.get(key).setSecondSeatFlag(seatEnabled);
                    } else {
                        // The first-arrival fields are copied into the second before being
                        // overwritten; reversing the order would lose them. Example: stored first
                        // 8 and a new 5 move 8 to second and make 5 first.
                        params.get(key).setSecondArrivalMessage(params.get(key).getFirstArrivalMessage());
                        params.get(key).setSecondStationCount(params.get(key).getFirstStationCount());
                        params.get(key).setSecondArrivalFlag("Y");
                        params.get(key).setSecondSeatStatus(params.get(key).getFirstSeatStatus());
                        params.get(key).setSecondSeatFlag(params.get(key).getFirstSeatFlag());

                        // Integer.parseInt throws on a non-numeric arrplantm, which ends the loop
                        // through the catch with params holding only earlier items.
                        params.get(key).setFirstArrivalValue(Integer.parseInt(timeRemainingBefore2));
                        params.get(key).setFirstArrivalMessage(etaFirst);
                        params.get(key).setFirstStationCount(timeRemainingFirst);
                        params.get(key).setFirstArrivalFlag("Y");
                        params.get(key).setFirstSeatStatus(seatText);
                        params.get(key).setFirstSeatFlag(seatEnabled);
                    }
                } else {
                    if(!hasEta.equals("N")) {

                        // A route's first item with an ETA creates its entry with the
                        // first-arrival fields filled and the second left empty.
                        params.put(key,
                                new ArrivalInfo(
                                        stopId, routeId, etaFirst, "", "Y", "N", seatText, "",
                                        seatEnabled, "N", "", "", "", "", "", timeRemainingFirst, ""));
                        // Stores the numeric minutes so that later items for the same route can be
                        // compared against them.
                        params.get(key).setFirstArrivalValue(Integer.parseInt(timeRemainingBefore2));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Outside the try block, so the listener is notified even when parsing fails.
        this.listener.onProgress(this.status);
    }
}

/*
 * Fetches arrival entries for one stop from the area39 endpoint and rebuilds the inherited params
 * map from the JSON reply. handleResult records the stop id, builds a Retrofit client and BusApi
 * handler, cancels any pending call and enqueues a new one. The callback passes a successful body
 * to parseResponse, which clears params, adds one ArrivalInfo per element of "list" and then
 * reports status to the listener. Both the success and error paths dereference listener, so
 * setListener must be called before handleResult.
 */
package app.bus2;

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

public class ArrivalListLoader extends BaseApiRequest {

    /**
     * Holds the id given to the latest handleResult; parseResponse puts it in every key and entry
     * it builds.
     */
    public String stopId = "";

    @Override
    public void handleResult(String stationIds, String routes, String param) {

        stopId = stationIds;
        try {

            // A new client and handler are built on each request, while call still holds the
            // previous request so it can be cancelled below.
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiKeys.area39)
                    .build();
            handler = retrofit.create(BusApi.class);

            // Cancelling the previous call routes it to onFailure, which ignores it, so a stale
            // response cannot replace params.
            if(call != null) {
                call.cancel();
            }

            // Only a successful response reaches parseResponse. Error replies and failures that
            // were not cancelled notify the listener directly.
            call = handler.fetchArrivalList(stationIds);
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
                    if (!call.isCanceled()) notifyFinished();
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
     * Reports the inherited status unchanged; used by the error and failure paths in place of
     * parseResponse.
     */
    public void notifyFinished() {
        this.listener.onProgress(this.status);
    }


    public void parseResponse(ResponseBody response) {

        // Clearing first drops the previous stop's entries; if parsing throws partway, params
        // keeps only the items added before the failure.
        params.clear();

        try {

            JSONParser jsonParser = new JSONParser();
            JSONObject responses = (JSONObject) jsonParser.parse(response.string());
            JSONArray serviceList = ((JSONArray) responses.get("list"));

            String busId;
            String etaFirst;
            String busSeq;
            String busStopId;
            String seatFlag;
            String busType;

            for (Object anServiceList : serviceList) {

                busId = AppUtils.safeToString(((JSONObject) anServiceList).get("LINE_ID"));
                etaFirst = AppUtils.safeToString(((JSONObject) anServiceList).get("REMAIN_MIN"));
                busSeq = AppUtils.safeToString(((JSONObject) anServiceList).get("REMAIN_STOP"));
                seatFlag = AppUtils.safeToString(((JSONObject) anServiceList).get("LOW_BUS"));
                busStopId = AppUtils.safeToString(((JSONObject) anServiceList).get("BUSSTOP_NAME"));
                busType = AppUtils.safeToString(((JSONObject) anServiceList).get("STOP_SEQ"));

                // For example, REMAIN_MIN "0" becomes "곧 도착", "5" becomes "5분", and an empty value
                // stays empty.
                if (etaFirst.length() > 0) {
                    if(etaFirst.equals("0")) {
                        etaFirst = "곧 도착";
                    } else {
                        etaFirst = etaFirst + "분";
                    }
                }

                // REMAIN_STOP "3" becomes "3번째전"; an empty value stays empty.
                if (busSeq.length() > 0) {
                    busSeq = busSeq + "번째전";
                }

                // Only LOW_BUS "1" yields "저상"; any other value, including empty, yields an empty
                // string.
                if (seatFlag.equals("1")) {
                    seatFlag = "저상";
                } else {
                    seatFlag = "";
                }

                // An empty stop name is replaced by a single space rather than left empty.
                if (busStopId.length() == 0) {
                    busStopId = " ";
                }

                // The key joins stopId, LINE_ID and STOP_SEQ, e.g. stop "100", line "7", sequence
                // "12" gives "39_100_7_12"; a later item with the same line and sequence
                // overwrites the earlier one.
                params.put(
                        "39" + "_" + stopId + "_" + busId + "_" + busType,
                        new ArrivalInfo(
                                stopId, busId, etaFirst, busStopId,
                                "Y", "N",
                                "", "", "N", "N",
                                "", "", "", seatFlag, "", busSeq, ""));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sits outside the try block, so a reply that fails to parse still reaches the listener
        // with the same status.
        this.listener.onProgress(this.status);
    }
}

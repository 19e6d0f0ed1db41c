/*
 * Fetches provide codes for a stop from the area37 endpoint, using a client built by
 * RetrofitFactory, and turns qualifying items of the JSON "data.result" array into arrival entries
 * that EntryMerger folds into params. handleResult stores the stop id, cancels any pending call
 * and enqueues a new one. parseResponse clears params, keeps only items whose provideCode is "3",
 * formats their minute and stop-count text, and merges each under a "37_" key. The listener is
 * told from parseResponse, or directly on failure.
 */
package app.bus2;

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
import okhttp3.ResponseBody;
import app.util.AppUtils;
import app.util.TimeParser;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProvideCodeLoader  extends BaseApiRequest {

    /**
     * Set by handleResult and passed as the request parameter; parseResponse shadows it with a
     * local of the same name.
     */
    public String stopId = "";

    @Override
    public void handleResult(String stationId, String routeId, String param) {

        stopId = stationId;
        try {

            retrofit = new RetrofitFactory(ApiKeys.area37)
                    .build();

            handler = retrofit.create(BusApi.class);

            // Cancelling the previous call sends it to onFailure, which ignores cancelled calls,
            // so a superseded response never reaches parseResponse.
            if(call != null) {
                call.cancel();
            }

            // The listener is notified through parseResponse, or directly for failed or
            // unsuccessful calls that were not cancelled.
            call = handler.fetchProvideCodes(stopId);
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
     * Reports the inherited status; used when no body is parsed.
     */
    public void notifyFinished() {
        this.listener.onProgress(this.status);
    }

    public void parseResponse(ResponseBody apiResponse) {

        params.clear();

        try {

            JSONParser jsonParser = new JSONParser();
            JSONObject responses = (JSONObject) jsonParser.parse(apiResponse.string());

            JSONObject resultData = (JSONObject) responses.get("data");
            JSONArray serviceList = ((JSONArray) resultData.get("result"));

            String provideCode;
            String routeId;
            // This local shadows the field, so each key and entry uses the stop id from the item
            // itself, not the one that was requested.
            String stopId;
            String provideType;
            String rstop;

            for (Object anServiceList : serviceList) {
                provideCode = AppUtils.safeToString(((JSONObject) anServiceList).get("provideCode"));
                routeId = AppUtils.safeToString(((JSONObject) anServiceList).get("routeId"));
                stopId = AppUtils.safeToString(((JSONObject) anServiceList).get("stopId"));
                provideType = AppUtils.safeToString(((JSONObject) anServiceList).get("provideType"));
                rstop = AppUtils.safeToString(((JSONObject) anServiceList).get("rstop"));
                // Computed before the provideCode check from provideType with ":00" appended, e.g.
                // "5" is parsed as "5:00".
                int busTiming = TimeParser.parseMinutes(provideType + ":00");
                String key = "37_" + stopId + "_" + routeId;
                // Items with any other provideCode are skipped and add nothing to params.
                if(provideCode.equals("3")) {
                    // "잠시 후 도착" becomes "곧 도착" with timing 0; any other value gets "분" appended,
                    // e.g. "5" gives "5분".
                    if (provideType.equals("잠시 후 도착")) {
                        busTiming = 0;
                        provideType = "곧 도착";
                    } else {
                        provideType = provideType +"분";
                    }
                    // Matches only when "전" appears after the first character, e.g. "3전" becomes
                    // "3번째전"; replace rewrites every "전" in the string.
                    if (rstop.indexOf("전") > 0) {
                        rstop = rstop.replace("전", "번째전");
                    }


                    // params is reassigned to the map mergeEntry returns, so each later item is
                    // merged into the result of the earlier ones.
                    params = EntryMerger.mergeEntry(params, new ArrivalInfo(stopId, routeId, provideType, "",
                            "Y", "N",
                            "", "", "N", "", "", "",
                            "", busTiming, 9999, "", "",
                            rstop, "", "",""), key);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Outside the try block, so a reply that fails to parse still notifies the listener.
        this.listener.onProgress(this.status);
    }
}

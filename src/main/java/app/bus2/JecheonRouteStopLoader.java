/*
 * Fetches bus positions along a route from the area18 endpoint. Rows that share a ROUTE_ID are
 * combined into one ArrivalInfo, with first and second slots ordered by the number parsed from
 * ROUND. handleResult stores the route id, cancels any held call and enqueues the request. The
 * callback passes successful bodies to parseResponse and other outcomes to notifyFailure.
 * parseResponse clears the inherited params map, merges the rows in response order, and then
 * reports status to the listener.
 */
package app.bus2;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import app.jallalin.ApiKeys;
import okhttp3.ResponseBody;
import app.network.ArrivalInfo;
import app.network.BaseApiRequest;
import app.network.BusApi;
import app.network.ProgressListener;
import app.util.AppUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class JecheonRouteStopLoader extends BaseApiRequest {
    public String routeId="";

    @Override
    public void handleResult(String param, String segment1, String segment2) {
        // Kept in a field because parseResponse builds every key from it.
        routeId = param;

        try{
            // Retrofit 객체 생성
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiKeys.area18)
                    .build();

            handler = retrofit.create(BusApi.class);

            // The previous call is cancelled so only the newest response is merged.
            if(call!=null) {
                call.cancel();
            }

            // "ko" is sent as a fixed second argument.
            call = handler.getRouteStops(routeId, "ko");

            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) notifyFailure();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if(response.isSuccessful()){
                            ResponseBody body = (ResponseBody) response.body();
                            parseResponse(body);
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
    public void setListener(ProgressListener listener) {
        this.listener=listener;
    }

    public void notifyFailure() {
        listener.onProgress(status);
    }

    public void parseResponse(ResponseBody apiResponse){
        params.clear();
        try {
            JSONParser parser = new JSONParser();
            JSONObject json = (JSONObject) parser.parse(apiResponse.string());
            JSONArray jsonArray = (JSONArray) json.get("resultList");
            for(Object o :jsonArray){
                JSONObject jo = (JSONObject)o;
                String routeNumber = AppUtils.safeToString(jo.get("ROUTE_ID"));
                String stationName = AppUtils.safeToString(jo.get("RSTOP"));
                String round = AppUtils.safeToString(jo.get("ROUND"));

                // ROUND is formatted by AppUtils.formatMinSecIfPresent for display and read by
                // AppUtils.parseLeadingInt for ordering.
                String bus1Time = AppUtils.formatMinSecIfPresent(round);

                // Rewrites the stops-away wording to the "번째전" suffix that the other loaders also
                // produce.
                stationName = stationName.replace("정거장 전", "번째전");

                // Holds only the prefix; the route is appended at each lookup, so route "7" with a
                // row for "701" uses key "18_7_701".
                String key = "18" + "_" + routeId + "_";
                if(params.containsKey(key+routeNumber)){
                    // A later row whose time is at least the stored first time fills the second
                    // slot, unless that is already filled. Otherwise the first slot moves to the
                    // second and the row takes the first.
                    if(params.get(key+routeNumber).getFirstArrivalValue()<=AppUtils.parseLeadingInt(round)) {
                        // A second slot already flagged "Y" is left alone, so a later row with a
                        // time that falls after the first is then dropped.
                        if(params.get(key+routeNumber).getSecondArrivalFlag().equals("Y")){
                            // 확정된 항목은 그대로 둔다.
                        } else {
                            params.get(key+routeNumber).setSecondArrivalMessage(bus1Time);
                            params.get(key+routeNumber).setSecondStationCount(stationName);
                            params.get(key+routeNumber).setSecondArrivalFlag("Y");
                            params.get(key+routeNumber).setSecondArrivalValue(AppUtils.parseLeadingInt(round));
                        }
                    } else {
                        // The old first slot overwrites the second, so the earlier second is lost.
                        // Example: values 5, 8, 3 in that order leave 3 first and 5 second.
                        params.get(key+routeNumber).setSecondArrivalMessage(params.get(key+routeNumber).getFirstArrivalMessage());
                        params.get(key+routeNumber).setSecondStationCount(params.get(key+routeNumber).getFirstStationCount());
                        params.get(key+routeNumber).setSecondArrivalFlag(params.get(key+routeNumber).getFirstArrivalFlag());
                        params.get(key+routeNumber).setSecondArrivalValue(params.get(key+routeNumber).getFirstArrivalValue());
                        params.get(key+routeNumber).setFirstArrivalMessage(bus1Time);
                        params.get(key+routeNumber).setFirstStationCount(stationName);
                        params.get(key+routeNumber).setFirstArrivalFlag("Y");
                        params.get(key+routeNumber).setFirstArrivalValue(AppUtils.parseLeadingInt(round));
                    }
                } else {
                    // A new entry keeps the parsed time as its first value, which the comparison
                    // above reads.
                    params.put(key+routeNumber, new ArrivalInfo(routeId,routeNumber,bus1Time,"","Y","N","","","N","N","","","","","",stationName,""));
                    params.get(key+routeNumber).setFirstArrivalValue(AppUtils.parseLeadingInt(round));
                }
            }
        } catch (Exception e) {
            // An error in any row stops the loop, and rows merged before it stay in params.
            e.printStackTrace();
        }
        // Reached on success and failure alike, so the listener is always notified after a
        // response is handled.
        this.listener.onProgress(status);
    }
}

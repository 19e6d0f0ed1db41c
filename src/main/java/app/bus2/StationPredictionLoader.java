/*
 * Fetches predictions for a station from the area68 endpoint, whose body is a top-level JSON
 * array. Each row whose exist field is "Y" is merged into the inherited params map through
 * EntryMerger. handleResult logs the request URL through AppLogger, then cancels any held call and
 * enqueues a new one, as the other loaders do. parseResponse clears params, merges the rows, and
 * reports status to the listener.
 */
package app.bus2;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import app.jallalin.ApiKeys;
import okhttp3.ResponseBody;
import app.network.RetrofitFactory;
import app.network.BaseApiRequest;
import app.network.BusApi;
import app.network.ArrivalInfo;
import app.network.EntryMerger;
import app.network.ProgressListener;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.TimeParser;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StationPredictionLoader extends BaseApiRequest {
    public String stationId="";

    @Override
    public void handleResult(String param, String segment1, String segment2) {
        // Kept in a field for the request; the keys below come from each row's own stationId.
        stationId = param;

        try{
            // Retrofit 객체 생성
            retrofit = new RetrofitFactory(ApiKeys.area68).build();

            handler = retrofit.create(BusApi.class);

            if(call!=null) {
                call.cancel();
            }

            // A separate call object is built only to log its URL; the call that is actually sent
            // is created on the next line.
            AppLogger.logError("bus", "URL:" + handler.getStationPrediction(stationId, "").request().url().toString());
            call = handler.getStationPrediction(stationId, "");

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
            // The root is cast to an array, so an object root throws, the catch prints it, and
            // params stays empty.
            JSONArray jsonArray = (JSONArray) parser.parse(apiResponse.string());

            for(Object o :jsonArray){
                JSONObject jo = (JSONObject)o;
                // exist, routeId, stationId, predictMinute, leftStationCount
                String exist = AppUtils.safeToString(jo.get("exist"));
                String routeId = AppUtils.safeToString(jo.get("routeId"));
                String stationsId = AppUtils.safeToString(jo.get("stationId"));
                String predictMinute = AppUtils.safeToString(jo.get("predictMinute"));
                String leftStationCount = AppUtils.safeToString(jo.get("leftStationCount"));

                // ":00" is appended so TimeParser.parseMinutes receives a colon-separated value,
                // for example "7:00". The result is passed into the ArrivalInfo.
                int predictTime = TimeParser.parseMinutes(predictMinute+":00");

                // Built from the row's station id, so rows for different stations get distinct
                // keys.
                String key = "68_"+stationsId+"_"+routeId;
                // Rows whose exist is anything but "Y" are skipped.
                if(exist.equals("Y")) {
                    // 도착예정
                    predictMinute = predictMinute + "분";
                    leftStationCount = leftStationCount + "번째전";
                    // params is reassigned to whatever mergeEntry returns for this key.
                    params = EntryMerger.mergeEntry(params, new ArrivalInfo(stationsId,routeId,predictMinute,"","Y","N","","","N","","","","",predictTime,9999,"",  "",leftStationCount,"","",""), key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on success and on failure, after the catch.
        this.listener.onProgress(status);
    }
}

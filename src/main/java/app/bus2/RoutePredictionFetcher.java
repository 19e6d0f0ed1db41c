/*
 * Requests arrival predictions for a stop and stores one entry for each route that has a predicted
 * time. handleResult swaps out any pending call for a getPredictionList request and passes a
 * successful body to parsePredictions; failures and non-success responses go to reportError.
 * Parsing reads the results array, builds a minutes label and a stops-away label, and stores
 * entries under "116_" + stopId + "_" + routeId before it notifies the listener with status.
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
import app.util.AppUtils;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RoutePredictionFetcher extends BaseApiRequest {
    public String stopId = "";

    @Override
    public void handleResult(String stopId, String extra1, String extra2) {
        this.stopId = stopId;
        try {
            retrofit = new Retrofit.Builder().baseUrl(ApiKeys.area116).build();
            handler = retrofit.create(BusApi.class);
            if (this.call != null) {
                this.call.cancel();
            }
            call = handler.getPredictionList(stopId);
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, Throwable t) {
                    // A call cancelled by a newer handleResult also ends here, and the
                    // isCanceled() check keeps it from reporting.
                    if (!call.isCanceled()) reportError();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) {
                            // 요청 결과
                            ResponseBody result = (ResponseBody) response.body();
                            // 데이터파싱
                            parsePredictions(result);
                        } else {
                            reportError();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            reportError();
        }
    }

    @Override
    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void reportError() {
        this.listener.onProgress(status);
    }

    public void parsePredictions(ResponseBody body) {
        // Previous predictions are dropped first, so a failed parse leaves only what was added
        // before the failure.
        this.params.clear();
        try {
            JSONParser jsonParser = new JSONParser();
            Object parse = jsonParser.parse(body.string());
            JSONArray list = (JSONArray) ((JSONObject) parse).get("results");

            for (Object o : list) {
                String routeId = AppUtils.safeToString(((JSONObject) o).get("routeId"));
                String remainStation = AppUtils.safeToString(((JSONObject) o).get("remainStation"));
                String predictTm = AppUtils.safeToString(((JSONObject) o).get("predictTm"));


                String arrivalTime_var = "";
                String destinationStopCountToArrivalBus = "";

                // A predictTm of "0" shows "곧 도착" with no stop count. Any other value, for example
                // "4" with remainStation "2", gives "4분" and "2번째전".
                if (predictTm.length() > 0) {
                    if (predictTm.equals("0")) {
                        arrivalTime_var = "곧 도착";
                    } else {
                        arrivalTime_var = predictTm + "분";
                        if (remainStation.length() > 0) {
                            destinationStopCountToArrivalBus = remainStation + "번째전";
                        }
                    }
                }

                // Routes without predictTm are not stored; a route repeated in results keeps only
                // its last entry.
                if (predictTm.length() > 0) {
                    this.params.put("116" + "_" + stopId + "_" + routeId, new ArrivalInfo(stopId, routeId, arrivalTime_var, "", "Y", "N", "", "", "", "", "", "", "", "", "", destinationStopCountToArrivalBus, ""));
                }
            }
        } catch (
                Exception ex) {
            ex.printStackTrace();
        }
        // Also reached after a caught exception, so the listener hears back after each parse
        // attempt.
        this.listener.onProgress(status);
    }

}

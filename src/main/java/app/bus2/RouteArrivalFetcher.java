/*
 * Requests the list of routes arriving at a stop and turns the first and second bus of each route
 * into one arrival entry. handleResult replaces any pending call with a getRouteArrivalList
 * request; a successful body goes to parseRouteArrivals, while failures and non-success responses
 * go to reportError. For each of the two buses, parsing builds a display label, a shown flag and a
 * stops-away label, and stores them in the shared params map under "54_" + stopId + "_" + routeId.
 * The listener receives status after parsing and after errors.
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

public class RouteArrivalFetcher extends BaseApiRequest {
    /**
     * Read by parseRouteArrivals for the entry keys and the ArrivalInfo constructor.
     */
    public String stopId = "";

    @Override
    public void handleResult(String stopId, String extra1, String extra2) {
        this.stopId = stopId;
        try {
            retrofit = new Retrofit.Builder().baseUrl(ApiKeys.area54).build();
            handler = retrofit.create(BusApi.class);
            // After cancellation the older call's onFailure sees isCanceled() and skips the error
            // report.
            if (this.call != null) {
                this.call.cancel();
            }
            call = handler.getRouteArrivalList(stopId, "");
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) {
                        reportError();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) {
                            // 요청 결과
                            ResponseBody result = (ResponseBody) response.body();
                            // 데이터파싱
                            parseRouteArrivals(result);
                        } else {
                            reportError();
                        }
                    } catch (Exception ex) {
                        // Only printed; no listener call follows on this path.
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

    public void parseRouteArrivals(ResponseBody body) {
        // Earlier results are cleared even if this parse then fails, leaving the map empty or
        // holding only the routes handled before the failure.
        this.params.clear();
        try {
            JSONParser jsonParser = new JSONParser();
            Object parse = jsonParser.parse(body.string());
            // If the body has no list array, the loop below iterates null and throws
            // NullPointerException, which the outer catch turns into an empty result.
            JSONArray list = (JSONArray) ((JSONObject) parse).get("list");

            for (Object o : list) {
                final String[] routeId = {AppUtils.safeToString(((JSONObject) o).get("routeId"))};
                final String[] arrivalTime = {AppUtils.safeToString(((JSONObject) o).get("time1ToArrival"))};
                final String[] arrivalTime2 = {AppUtils.safeToString(((JSONObject) o).get("arrivalTime2"))};
                String currentStopSeq = AppUtils.safeToString(((JSONObject) o).get("currentStopSeq"));
                final String[] bus1StopSeq = {AppUtils.safeToString(((JSONObject) o).get("bus1StopSeq"))};
                final String[] bus2StopSeq = {AppUtils.safeToString(((JSONObject) o).get("bus2StopSeq"))};
                final String[] stopSeq = {AppUtils.safeToString(((JSONObject) o).get("stopSeq"))};

                int currentStopSeq_var = 0;

                String arrivalTime_var = "";
                String arrivalTime2_var = "";
                String destinationStopCountToArrivalBus = "";
                String destinationStopCountToArrivalBus2 = "";
                String rStartPrint = "N";
                String rStartPrint2 = "N";

                if (currentStopSeq.length() > 0) {
                    currentStopSeq_var = Integer.parseInt(currentStopSeq);
                }
                // An empty or "0" time leaves the label empty and the flag "N". The
                // parseInt/toString round trip normalises the number, so "075" becomes "75".
                // Values up to 60 show "곧 도착", and larger ones go through AppUtils.formatMinSec.
                if (arrivalTime[0].length() > 0 && !arrivalTime[0].equals("0")) {
                    arrivalTime[0] = Integer.toString(Integer.parseInt(arrivalTime[0]));
                    if (Integer.parseInt(arrivalTime[0]) <= 60) {
                        arrivalTime_var = "곧 도착";
                    } else {
                        arrivalTime_var = AppUtils.formatMinSec(arrivalTime[0]);
                    }
                    rStartPrint = "Y";
                    // The stop count is stopSeq minus the bus's own sequence, so 12 - 9 gives
                    // "3번째전"; it is computed only when both values are present.
                    if (bus1StopSeq[0].length() > 0 && stopSeq[0].length() > 0) {
                        int bus1StopSeq_var = Integer.parseInt(stopSeq[0]) - Integer.parseInt(bus1StopSeq[0]);
                        destinationStopCountToArrivalBus = bus1StopSeq_var + "번째전";
                    }
                }

                // The second bus uses the same rules, applied to arrivalTime2 and bus2StopSeq.
                if (arrivalTime2[0].length() > 0 && !arrivalTime2[0].equals("0")) {
                    arrivalTime2[0] = Integer.toString(Integer.parseInt(arrivalTime2[0]));
                    if (Integer.parseInt(arrivalTime2[0]) <= 60) {
                        arrivalTime2_var = "곧 도착";
                    } else {
                        arrivalTime2_var = AppUtils.formatMinSec(arrivalTime2[0]);
                    }
                    rStartPrint2 = "Y";
                    if (bus2StopSeq[0].length() > 0 && stopSeq[0].length() > 0) {
                        int bus2StopSeq_var = Integer.parseInt(stopSeq[0]) - Integer.parseInt(bus2StopSeq[0]);
                        destinationStopCountToArrivalBus2 = bus2StopSeq_var + "번째전";
                    }
                }

                // A routeId repeated in the list overwrites the earlier entry for that key.
                this.params.put("54" + "_" + stopId + "_" + routeId[0], new ArrivalInfo(stopId, routeId[0], arrivalTime_var, arrivalTime2_var, rStartPrint, rStartPrint2, "", "", "N", "N", "", "", "", "", "", destinationStopCountToArrivalBus, destinationStopCountToArrivalBus2));
            }
        } catch (
                Exception ex) {
            ex.printStackTrace();
        }
        // Runs whether or not parsing threw, so the caller is notified after each parse attempt.
        this.listener.onProgress(status);
    }
}

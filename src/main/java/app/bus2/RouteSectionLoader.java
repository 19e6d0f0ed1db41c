/*
 * Fetches route sections for one stop from the area44 endpoint and keeps up to two arrivals per
 * route as ArrivalInfo entries in the inherited params map. handleResult sends stop_id with a
 * fixed locale of ko, cancels any call still pending on this instance, and enqueues
 * getRouteSection. A 2xx body goes to parseResponse, and other statuses and failures of calls that
 * were not cancelled go to notifyError. parseResponse uses only rows whose RSEC_CODE is 2 and
 * merges rows for the same route by their minute value. Both paths end in
 * listener.onProgress(status).
 */
package app.bus2;

import java.util.HashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.jallalin.ApiKeys;
import app.network.RetrofitFactory;
import okhttp3.ResponseBody;
import app.network.ArrivalInfo;
import app.network.BaseApiRequest;
import app.network.BusApi;
import app.network.ProgressListener;
import app.util.AppUtils;

/**
 * [44번대] 정류장 도착 정보 api
 */
public class RouteSectionLoader extends BaseApiRequest {

    public String stopId = "";

    @Override
    public void handleResult(String stopId, String strStopId, String strOtpToken) {

        this.stopId = stopId;

        try {
            // This local map holds only the query parameters; it shadows the inherited params
            // field that parseResponse fills.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("stop_id", stopId);
            params.put("locale", "ko");

            RetrofitFactory retrofitFactory = new RetrofitFactory(ApiKeys.area44);
            retrofit = retrofitFactory.build();

            handler = retrofit.create(BusApi.class);

            // Cancelling first keeps a superseded request from clearing and refilling params; its
            // onFailure is silent because the call is cancelled.
            if (call != null) {
                call.cancel();
            }

            handler.getRouteSection(params).request().url().toString();

            call = handler.getRouteSection(params);

            call.enqueue(new Callback<ResponseBody>() {
              @Override
              public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                  try {

                      if (response.isSuccessful()) {
                          parseResponse(response.body());
                      } else {
                          notifyError();
                      }
                  } catch (Exception e) { e.printStackTrace(); }
              }

              @Override
              public void onFailure(Call<ResponseBody> call, Throwable t) { if (!call.isCanceled()) notifyError(); }
            });
        } catch (Exception e) {
            notifyError();
        }

    }
    @Override
    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void notifyError() {
        listener.onProgress(status);
    }


    public void parseResponse(ResponseBody response) {
        // Cleared before parsing, so a body without resultList, or any row that throws, leaves an
        // empty or partial map for the listener.
        params.clear();

        try {
            String rs = response.string();

            JSONParser jsonParser = new JSONParser();
            JSONObject jsonObj = (JSONObject)jsonParser.parse(rs);
            JSONArray arrJson = (JSONArray)jsonObj.get("resultList");

            for (Object arrElement : arrJson) {
                JSONObject subJsonObj = (JSONObject)arrElement;

                String rsecCode = AppUtils.safeToString(subJsonObj.get("RSEC_CODE"));
                String routeId = AppUtils.safeToString(subJsonObj.get("ROUTE_ID"));
                String rstopVal = AppUtils.safeToString(subJsonObj.get("RSTOP_VAL"));
                String rsecVal = AppUtils.safeToString(subJsonObj.get("RSEC_VAL"));
                String key = "44_" + stopId + "_";

                String strTime = "", strStop = "";

                // Rows with any other RSEC_CODE are skipped entirely. Example: RSEC_VAL 6 and
                // RSTOP_VAL 3 give "6분" and "3번째전".
                if (rsecCode.equals("2")) {
                    strTime = rsecVal + "분";
                    strStop = rstopVal + "번째전";
                    // A later row for the same route is compared with the first value, which is
                    // slot 1's minutes. At least that value: it fills slot 2. Below it: slot 1 moves
                    // to slot 2 and the row takes slot 1 with its value.
                    if (params.containsKey(key + routeId)) {
                        int min1 = params.get(key + routeId).getFirstArrivalValue();

                        // The first value is not changed on this branch, so every later row is
                        // compared with slot 1 alone. Values 3, 5, 4 leave 4 in slot 2, replacing
                        // 5; values 6, 4 move 6 to slot 2.
                        if (AppUtils.parseLeadingInt(rsecVal) >= min1) {
                            params.get(key + routeId).setSecondArrivalMessage(strTime);
                            params.get(key + routeId).setSecondStationCount(strStop);
                            params.get(key + routeId).setSecondArrivalFlag("Y");
                            // This source carries no low-floor data, so the low-floor text written
                            // here is empty.
                            params.get(key + routeId).setSecondLowFloor("");
                        } else {
                            params.get(key + routeId).setSecondArrivalMessage(params.get(key + routeId).getFirstArrivalMessage());
                            params.get(key + routeId).setSecondStationCount(params.get(key + routeId).getFirstStationCount());
                            params.get(key + routeId).setSecondArrivalFlag("Y");
                            params.get(key + routeId).setSecondLowFloor(params.get(key + routeId).getFirstLowFloor());
                            params.get(key + routeId).setFirstArrivalMessage(strTime);
                            params.get(key + routeId).setFirstStationCount(strStop);
                            params.get(key + routeId).setFirstArrivalFlag("Y");
                            params.get(key + routeId).setFirstLowFloor("");
                            // Storing the new value keeps slot 1's number matched to its message
                            // for the next comparison.
                            params.get(key + routeId).setFirstArrivalValue(AppUtils.parseLeadingInt(rsecVal));
                        }
                    } else {
                        // The key is "44_<stopId>_<routeId>". The first value is stored right after
                        // creation so later rows for this route can be ordered against it.
                        params.put(key + routeId, new ArrivalInfo(stopId, routeId, strTime, "", "Y", "N", "", "", "N", "N", "", "", "", "", "", strStop, ""));
                        params.get(key + routeId).setFirstArrivalValue(AppUtils.parseLeadingInt(rsecVal));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        this.listener.onProgress(status);
    }

}

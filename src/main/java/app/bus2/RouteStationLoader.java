/*
 * Fetches route arrivals for one station from the area09 endpoint and stores one ArrivalInfo per
 * route in the inherited params map. handleResult sends stationId, cancels any call still pending
 * on this instance, and enqueues getRouteStations. A 2xx body goes to parseResponse, and other
 * statuses and failures of calls that were not cancelled go to notifyError. Both paths end in
 * listener.onProgress(status), so the listener must be set first.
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
 * [9번대] 노선 도착 정보 api
 */
public class RouteStationLoader extends BaseApiRequest {

    public String stopId = "";

    @Override
    public void handleResult(String stopId, String strStopId, String strOtpToken) {

        this.stopId = stopId;

        try {
            // This local map holds only the query parameter and shadows the inherited params field
            // used for results.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("stationId", stopId);

            RetrofitFactory retrofitFactory = new RetrofitFactory(ApiKeys.area09);
            retrofit = retrofitFactory.build();

            handler = retrofit.create(BusApi.class);

            // Cancelling before reassignment lets only the latest request fill params; the
            // cancelled call's onFailure reports nothing.
            if (call != null) {
                call.cancel();
            }

            handler.getRouteStations(params).request().url().toString();

            call = handler.getRouteStations(params);

            call.enqueue(new Callback<ResponseBody>() {
              @Override
              public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                  try {

                      if (response.isSuccessful()) {
                          parseResponse(response.body());
                      } else {
                          notifyError();
                      }
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
              }

              @Override
              public void onFailure(Call<ResponseBody> call, Throwable t) {
                  if (!call.isCanceled()) notifyError();
              }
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
        // Cleared first, so a response missing routeInfoList throws, is caught below, and leaves
        // the listener an empty map.
        params.clear();

        try {
            String rs = response.string();

            JSONParser jsonParser = new JSONParser();
            JSONObject jsonObj = (JSONObject)jsonParser.parse(rs);
            JSONArray arrJson = (JSONArray)jsonObj.get("routeInfoList");

            for (Object arrElement : arrJson) {
                JSONObject subJsonObj = (JSONObject)arrElement;

                String routeId = AppUtils.safeToString(subJsonObj.get("routeId"));
                String remainStation = AppUtils.safeToString(subJsonObj.get("remainStation"));
                String predictTravTm = AppUtils.safeToString(subJsonObj.get("predictTravTm"));
                String checkLowFloor = AppUtils.safeToString(subJsonObj.get("lowPlateTp"));
                String currStationNm = AppUtils.safeToString(subJsonObj.get("currStationNm"));

                // Example: predictTravTm 4, remainStation 2 and lowPlateTp Y give "4분", "2번째전" and
                // "저상"; any lowPlateTp other than Y gives an empty low-floor text.
                if (predictTravTm.length() > 0)
                    predictTravTm += "분";

                if (remainStation.length() > 0)
                    remainStation += "번째전";

                if (checkLowFloor.equals("Y")) checkLowFloor = "저상";
                else checkLowFloor = "";

                // Only one arrival per route is kept. Rows without a travel time are skipped, a
                // repeated routeId replaces the earlier entry, and currStationNm goes in unchanged
                // as the fourth argument.
                if (predictTravTm.length() > 0) params.put("9_" + stopId + "_" + routeId, new ArrivalInfo(stopId, routeId, predictTravTm, currStationNm, "Y", "N", "", "", "N", "N", "", "", "", checkLowFloor, "", remainStation, ""));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        this.listener.onProgress(status);
    }

}

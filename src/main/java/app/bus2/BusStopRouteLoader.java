/*
 * Fetches the route list for one stop from the area48 endpoint and merges it into ArrivalInfo
 * entries in the inherited params map, with at most two arrivals per route. handleResult sends
 * busStopId as a query map and enqueues getBusStopRoutes. A 2xx body goes to parseResponse, and
 * other statuses and failures of calls that were not cancelled go to notifyError. parseResponse
 * branches on provide_code: code 3 rows carry a live time and are ordered into two slots, codes 1
 * and 2 carry a departure or waiting text, and any other code is ignored. Both paths end in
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
import retrofit2.Retrofit;

import app.jallalin.ApiKeys;
import okhttp3.ResponseBody;
import app.network.ArrivalInfo;
import app.network.BaseApiRequest;
import app.network.BusApi;
import app.network.ProgressListener;
import app.util.AppUtils;

/**
 * [48번대] 정류장 도착 정보 api
 */
public class BusStopRouteLoader extends BaseApiRequest {

    public String stopId = "";

    @Override
    public void handleResult(String stopId, String strStopId, String strOtpToken) {

        this.stopId = stopId;

        try {
            // This local map holds the query parameters and shadows the inherited params field,
            // which parseResponse fills with results.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("busStopId", stopId);

            Retrofit.Builder builder = new Retrofit.Builder().baseUrl(ApiKeys.area48);
            retrofit = builder.build();

            handler = retrofit.create(BusApi.class);

            // Cancelling before call is reassigned stops a superseded request from reaching
            // parseResponse; its onFailure is silenced by the isCanceled check.
            if (call != null) {
                call.cancel();
            }

            handler.getBusStopRoutes(params).request().url().toString();

            call = handler.getBusStopRoutes(params);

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
              public void onFailure(Call<ResponseBody> call, Throwable t) {
                  if (!call.isCanceled()) {
                      notifyError();
                  }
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
        // Cleared before parsing, so a body that fails to parse leaves the listener an empty or
        // partial map rather than old results.
        params.clear();

        try {
            String rs = response.string();

            JSONParser jsonParser = new JSONParser();
            JSONObject jsonObj = (JSONObject)jsonParser.parse(rs);
            JSONArray arrJson = (JSONArray)jsonObj.get("busStopRouteList");

            for (Object arrElement : arrJson) {
                JSONObject subJsonObj = (JSONObject)arrElement;

                String provideCode = AppUtils.safeToString(subJsonObj.get("provide_code"));
                String routeId = AppUtils.safeToString(subJsonObj.get("route_id"));
                String rstop = AppUtils.safeToString(subJsonObj.get("rstop"));
                String provideType = AppUtils.safeToString(subJsonObj.get("provide_type"));
                String lowFlag = AppUtils.safeToString(subJsonObj.get("low_flag"));

                // Every row for a route lands under "48_<stopId>_<routeId>", so rows for the same
                // route are combined rather than kept apart.
                String key = "48_" + stopId + "_";

                String checkProvideType = "", checkRstop = "", checkLowFlag = "", checkProvideCode = provideCode;

                if (checkProvideCode.equals("3")) {
                    // Example: provide_type "약5분후" becomes "5분" and rstop "2전" becomes "2번째전".
                    // When "분후" is missing or sits at index 0, the slot text stays empty.
                    if (provideType.indexOf("분후") > 0)
                        checkProvideType = provideType.replace("약","").replace("분후","분");

                    if (rstop.indexOf("전") > 0)
                        checkRstop = rstop.replace("전","번째전");

                    if (lowFlag.equals("1"))
                        checkLowFlag = "저상";

                    // This uses the same merge as the 44 loader. The first value is slot 1's minutes.
                    // A row at or above it fills slot 2; a smaller one moves slot 1 to slot 2 and
                    // takes slot 1 with its value.
                    if (params.containsKey(key + routeId)) {
                        int min1 = params.get(key + routeId).getFirstArrivalValue();

                        // Only slot 1's value is ever stored, so with parsed values 3, 5 and 4
                        // both later rows pass this test, and the 4 overwrites the 5 in slot 2.
                        if (AppUtils.parseLeadingInt(provideType) >= min1) {
                            params.get(key + routeId).setSecondArrivalMessage(checkProvideType);
                            params.get(key + routeId).setSecondStationCount(checkRstop);
                            params.get(key + routeId).setSecondArrivalFlag("Y");
                            params.get(key + routeId).setSecondLowFloor(checkLowFlag);
                        } else {
                            params.get(key + routeId).setSecondArrivalMessage(params.get(key + routeId).getFirstArrivalMessage());
                            params.get(key + routeId).setSecondStationCount(params.get(key + routeId).getFirstStationCount());
                            params.get(key + routeId).setSecondArrivalFlag("Y");
                            params.get(key + routeId).setSecondLowFloor(params.get(key + routeId).getFirstLowFloor());
                            params.get(key + routeId).setFirstArrivalMessage(checkProvideType);
                            params.get(key + routeId).setFirstStationCount(checkRstop);
                            params.get(key + routeId).setFirstArrivalFlag("Y");
                            params.get(key + routeId).setFirstLowFloor(checkLowFlag);
                            params.get(key + routeId).setFirstArrivalValue(AppUtils.parseLeadingInt(provideType));
                        }
                    } else {
                        // The key is "48_<stopId>_<routeId>". The first value is stored right after
                        // creation for later ordering.
                        params.put(key + routeId, new ArrivalInfo(stopId, routeId, checkProvideType, "", "Y", "N", "", "", "N", "N", "", "", "", checkLowFlag, "", checkRstop, ""));
                        params.get(key + routeId).setFirstArrivalValue(AppUtils.parseLeadingInt(provideType));
                    }
                } else if (checkProvideCode.equals("1") || checkProvideCode.equals("2")) {
                    String strTemp = "";
                    // Spaces are removed first, so the equality test below matches the text
                    // without spaces, and "X출발예정" becomes "X 출발[차고지]". Any other text leaves
                    // strTemp empty.
                    provideType = provideType.replaceAll(" ","");

                    if (provideType.indexOf("출발예정") > 0) {
                        strTemp = provideType.replace("출발예정"," 출발[차고지]");
                    } else if (provideType.equals("회차지대기중")) {
                        strTemp = "회차지 대기중";
                    }

                    // A code 1 or 2 row never takes slot 1 of an existing entry. It overwrites
                    // slot 2 with flag N and with the raw rstop and low_flag values, unconverted.
                    if (params.containsKey(key + routeId)) {
                        params.get(key + routeId).setSecondArrivalMessage(strTemp);
                        params.get(key + routeId).setSecondStationCount(rstop);
                        params.get(key + routeId).setSecondArrivalFlag("N");
                        params.get(key + routeId).setSecondLowFloor(lowFlag);
                    } else {
                        // A new entry from a code 1 or 2 row gets flag N and an empty low-floor
                        // text, and this branch never sets its first value, so a later code 3 row
                        // is compared against a value nothing here assigned.
                        params.put(key + routeId, new ArrivalInfo(stopId, routeId, strTemp, "", "N", "N", "", "", "N", "N", "", "", "", "", "", rstop, ""));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        this.listener.onProgress(status);
    }

}

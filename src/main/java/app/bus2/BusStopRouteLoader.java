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
import app.http.ApiResponse;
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

    /**
     * Requests routes for one stop from area48. The local map here shadows the params field.
     */
    @Override
    public void handleResult(String stopId, String strStopId, String strOtpToken) {

        this.stopId = stopId;

        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("busStopId", stopId);

            Retrofit.Builder builder = new Retrofit.Builder().baseUrl(ApiKeys.area48);
            retrofit = builder.build();

            BusApi service = retrofit.create(BusApi.class);
            handler = service;

            if (call != null) {
                call.cancel();
            }

            Call<ApiResponse> temp = service.getBusStopRoutes(params);
            String strTemp = temp.request().l().toString();

            call = handler.getBusStopRoutes(params);

            call.enqueue(new Callback<ApiResponse>() {
              @Override
              public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                  try {

                      if (response.isSuccessful()) {
                          parseResponse(response.body());
                      }
                  } catch (Exception e) { e.printStackTrace(); }
              }

              @Override
              public void onFailure(Call<ApiResponse> call, Throwable t) { }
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


    /**
     * Rebuilds params from busStopRouteList. provide_code "3" carries live arrivals, "1" and "2"
     * carry status text, and any other code is ignored.
     */
    public void parseResponse(ApiResponse response) {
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

                String key = "48_" + stopId + "_";

                String checkProvideType = "", checkRstop = "", checkLowFlag = "", checkProvideCode = provideCode;

                if (checkProvideCode.equals("3")) {
                    // indexOf > 0 requires the marker after the first character. "약5분후" becomes
                    // "5분", while a value starting with the marker stays empty.
                    if (provideType.indexOf("분후") > 0)
                        checkProvideType = provideType.replace("약","").replace("분후","분");

                    // "3전" becomes "3번째전". A value starting with "전" is left empty.
                    if (rstop.indexOf("전") > 0)
                        checkRstop = rstop.replace("전","번째전");

                    if (lowFlag.equals("1"))
                        checkLowFlag = "저상";

                    // This uses the same merge as the 44 loader. Minutes1 comes from the first row
                    // for the route. A row at or above it replaces slot 1; a smaller one fills
                    // slot 2.
                    if (params.containsKey(key + routeId)) {
                        int min1 = params.get(key + routeId).getMinutes1();

                        if (AppUtils.parseLeadingInt(provideType) >= min1) {
                            params.get(key + routeId).setTime1(checkProvideType);
                            params.get(key + routeId).setStop1(checkRstop);
                            params.get(key + routeId).setActive1("Y");
                            params.get(key + routeId).setLowFloor1(checkLowFlag);
                        } else {
                            params.get(key + routeId).setTime1(params.get(key + routeId).getTime1());
                            params.get(key + routeId).setStop1(params.get(key + routeId).getStop1());
                            params.get(key + routeId).setActive1("Y");
                            params.get(key + routeId).setLowFloor1(params.get(key + routeId).getLowFloor1());
                            params.get(key + routeId).setTime2(checkProvideType);
                            params.get(key + routeId).setStop2(checkRstop);
                            params.get(key + routeId).setActive2("Y");
                            params.get(key + routeId).setLowFloor2(checkLowFlag);
                        }
                    } else {
                        // The key is "48_<stopId>_<routeId>". Minutes1 is stored right after
                        // creation for later ordering.
                        params.put(key + routeId, new ArrivalInfo(stopId, routeId, checkProvideType, "", "Y", "N", "", "", "N", "N", "", "", "", checkLowFlag, "", checkRstop, ""));
                        params.get(key + routeId).setMinutes1(AppUtils.parseLeadingInt(provideType));
                    }
                } else if (checkProvideCode.equals("1") || checkProvideCode.equals("2")) {
                    String strTemp = "";
                    // Spaces are removed first so "회차지 대기중" matches in any spacing. For example,
                    // "10:30 출발예정" becomes "10:30 출발[차고지]". Any other text leaves strTemp empty.
                    provideType = provideType.replaceAll(" ","");

                    if (provideType.indexOf("출발예정") > 0) {
                        strTemp = provideType.replace("출발예정"," 출발[차고지]");
                    } else if (provideType.equals("회차지대기중")) {
                        strTemp = "회차지 대기중";
                    }

                    // A status row overwrites slot 1 and marks it inactive, even if a live arrival
                    // was stored there earlier.
                    if (params.containsKey(key + routeId)) {
                        params.get(key + routeId).setTime1(strTemp);
                        params.get(key + routeId).setStop1(rstop);
                        params.get(key + routeId).setActive1("N");
                        params.get(key + routeId).setLowFloor1(lowFlag);
                    } else {
                        // A status-only entry starts inactive and never sets minutes1.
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

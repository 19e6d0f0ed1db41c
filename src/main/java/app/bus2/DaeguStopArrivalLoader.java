/*
 * Loads arrivals for one stop from the area06 endpoint, where each route carries an arrList of
 * upcoming vehicles, and keeps up to two vehicles per route as ArrivalInfo entries in the
 * inherited params map. onResponseData forwards to handleResult, which enqueues getStopArrivals. A
 * 2xx body is parsed by parseResponse, and other outcomes reach notifyError unless the call was
 * cancelled. parseResponse turns each vehicle's arrState and bsGap into a display text and a stop
 * count, and stores a route only when its first vehicle has a positive gap.
 */
package app.bus2;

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
 * [6번대] 정류장 도착 정보 api
 */
public class DaeguStopArrivalLoader extends BaseApiRequest {

    public String stopId = "";

    /**
     * The region-6 widgets ask through this: the stop's arrivals, for every route, as handleResult
     * fetches them.
     */
    @Override
    public void onResponseData(String stopId, String mobileNo, java.util.ArrayList routeList) {
        // stopId is passed as both the stop and the string id, mobileNo goes in as the token, and
        // routeList is not read.
        handleResult(stopId, stopId, mobileNo);
    }

    @Override
    public void handleResult(String stopId, String strStopId, String strOtpToken) {

        try {
            this.stopId = stopId;
            Retrofit.Builder builder = new Retrofit.Builder().baseUrl(ApiKeys.area06);
            retrofit = builder.build();

            handler = retrofit.create(BusApi.class);

            // Cancelling before call is replaced means only the latest request can fill params; a
            // cancelled call's onFailure reports nothing.
            if (call != null) {
                call.cancel();
            }

            call = handler.getStopArrivals(stopId);

            call.enqueue(new Callback<ResponseBody>() {
              @Override
              public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                  try {

                      // Only a 2xx response is parsed. Any other status reports through
                      // notifyError.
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
        params.clear();

        try {
            String rs = response.string();

            JSONParser jsonParser = new JSONParser();
            JSONObject jsonObj = (JSONObject)jsonParser.parse(rs);
            // The list sits under body. A missing body or list throws, is caught below, and the
            // listener is still called with params empty.
            JSONObject jsonObjBody = (JSONObject)jsonObj.get("body");
            JSONArray arrJson = (JSONArray)jsonObjBody.get("list");

            for (Object arrElement : arrJson) {
                JSONObject subJsonObj = (JSONObject)arrElement;
                JSONArray subArrJson = (JSONArray)subJsonObj.get("arrList");

                // These are reset for each route, so a route with a single vehicle does not carry
                // over the second vehicle of the previous route.
                String routeId = "", arrState1 = "", arrState2 = "", state1 = "N", state2 = "N", bsGap1 = "", bsGap2 = "";

                // 첫 번째 항목은 첫 차량, 두 번째 항목은 다음 차량
                int idx = 1;
                // A null arrList throws here, which ends parsing and keeps the routes stored
                // before it. Items after the second are iterated but ignored, and routeId comes
                // from the first item only.
                for (Object item : subArrJson) {
                    if (idx == 1) {
                        JSONObject tempObj = (JSONObject)item;
                        routeId = AppUtils.safeToString(tempObj.get("routeId"));
                        arrState1 = AppUtils.safeToString(tempObj.get("arrState"));
                        String tempBsGap1 = AppUtils.safeToString(tempObj.get("bsGap"));

                        int gap1 = -1;
                        try {
                            // A bsGap that is missing or not an integer leaves the gap at -1,
                            // which the check below treats like a zero gap: no arrival.
                            gap1 = Integer.parseInt(tempBsGap1);
                        } catch (Exception e) { e.printStackTrace(); }

                        if (gap1 > 0) {
                            // Example: arrState "전" gives "곧 도착" with no stop count; "전전" with
                            // bsGap 2 gives a fixed "3분" and "2번째전"; any other state is kept as
                            // sent, with the gap suffixed.
                            if (arrState1.equals("전")) {
                                bsGap1 = "";
                                arrState1 = "곧 도착";
                                state1 = "Y";
                            } else if (arrState1.equals("전전")) {
                                arrState1 = "3분";
                                bsGap1 = tempBsGap1 + "번째전";
                                state1 = "Y";
                            } else {
                                bsGap1 = tempBsGap1 + "번째전";
                                state1 = "Y";
                            }
                        } else {
                            state1 = "N";
                            arrState1 = "";
                            bsGap1 = "";
                        }
                    }

                    if (idx == 2) {
                        JSONObject tempObj = (JSONObject)item;
                        arrState2 = AppUtils.safeToString(tempObj.get("arrState"));
                        String tempBsGap2 = AppUtils.safeToString(tempObj.get("bsGap"));

                        int gap2 = -1;
                        try {
                            gap2 = Integer.parseInt(tempBsGap2);
                        } catch (Exception e) { }

                        if (gap2 > 0) {
                            if (arrState2.equals("전")) {
                                bsGap2 = "";
                                arrState2 = "곧 도착";
                                state2 = "Y";
                            } else if (arrState2.equals("전전")) {
                                arrState2 = "3분";
                                bsGap2 = tempBsGap2 + "번째전";
                                state2 = "Y";
                            } else {
                                bsGap2 = tempBsGap2 + "번째전";
                                state2 = "Y";
                            }
                        } else {
                            state2 = "N";
                            arrState2 = "";
                            bsGap2 = "";
                        }
                    }

                    idx++;
                }

                if (state1.equals("Y")) {
                    // A route whose first vehicle has no positive gap is left out even if its
                    // second vehicle has one, and a duplicate routeId replaces the earlier entry.
                    params.put("6_" + stopId + "_" + routeId, new ArrivalInfo(stopId, routeId, arrState1, arrState2, state1, state2, "", "", "N", "N", "", "", "", "", "", bsGap1, bsGap2));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        this.listener.onProgress(status);
    }

}

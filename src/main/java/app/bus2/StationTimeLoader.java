/*
 * Fetches arrival times for one stop from the area49 endpoint and keeps up to two arrivals per
 * route, earliest first, as ArrivalInfo entries in the inherited params map. handleResult sends
 * stopId, cancels any call still pending on this instance, and enqueues getStationTimes. A 2xx
 * body goes to parseResponse, and other statuses and failures of calls that were not cancelled go
 * to notifyError. parseResponse logs each row through EventLogger, picks a merge case for rows
 * with PROVIDE_TYPE 3 by comparing their minutes with both stored values, and applies that case in
 * a switch. Both paths end in listener.onProgress(status).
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
import app.util.EventLogger;

/**
 * [49번대] 버스 도착 정보 api
 */
public class StationTimeLoader extends BaseApiRequest {

    public String stopId = "";

    @Override
    public void handleResult(String stopId, String strStopId, String strOtpToken) {

        this.stopId = stopId;

        try {
            // This local map holds only the query parameter and shadows the inherited params field
            // used for results.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("stopId", stopId);

            RetrofitFactory retrofitFactory = new RetrofitFactory(ApiKeys.area49);
            retrofit = retrofitFactory.build();

            handler = retrofit.create(BusApi.class);

            // Cancelling before call is replaced lets only the newest request fill params.
            if (call != null) {
                call.cancel();
            }

            handler.getStationTimes(params).request().url().toString();

            call = handler.getStationTimes(params);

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
        // Cleared first, so a missing data object or resultList throws and leaves the listener an
        // empty map.
        params.clear();

        try {
            String rs = response.string();

            JSONParser jsonParser = new JSONParser();
            JSONObject jsonObj = (JSONObject)jsonParser.parse(rs);
            JSONObject jsonDataObj = (JSONObject)jsonObj.get("data");
            JSONArray arrJson = (JSONArray)jsonDataObj.get("resultList");

            for (Object arrElement : arrJson) {
                JSONObject subJsonObj = (JSONObject)arrElement;

                String provideType = AppUtils.safeToString(subJsonObj.get("PROVIDE_TYPE"));
                String routeId = AppUtils.safeToString(subJsonObj.get("ROUTE_ID"));
                String rstop = AppUtils.safeToString(subJsonObj.get("RSTOP"));
                String rtime = AppUtils.safeToString(subJsonObj.get("RTIME"));
                String routeName = AppUtils.safeToString(subJsonObj.get("ROUTE_NAME"));

                String key = "49_" + stopId + "_" + routeId;
                // Every row is logged before filtering, whatever its PROVIDE_TYPE.
                EventLogger.logEvent("BUSDATACHECK_StationTimeCheck(StationTime_Tage)",
                        "BusLocationCheck(BusLocation  실시간정보)" +
                                "key_value=" +key+
                                "/provide_code=" +provideType+
                                "/ROUTE_NAME=" +routeName+
                                "/bus_time=" +rtime);

                if (provideType.equals("3")) {
                    int checkCase = 0;


                    String strTime = "";
                    // An RTIME of 0 or 1 reads "곧 도착" and 7 reads "7분". A value that is not an
                    // integer throws here, which ends the loop and keeps only the rows merged
                    // before it.
                    if (Integer.parseInt(rtime) <= 1)
                        strTime = "곧 도착";
                    else
                        strTime = rtime + "분";

                    String strStop = "";
                    // Unlike the other loaders, the stop count here ends in "번째" without "전".
                    strStop = rstop + "번째";

                    // The first value is set when the key is created, the second whenever slot 2
                    // is written.
                    if (params.containsKey(key)) {
                        // Both times come from parseLeadingInt, while the display text above used
                        // Integer.parseInt on the same RTIME.
                        int min2 = AppUtils.parseLeadingInt(rtime);
                        int min1 = params.get(key).getFirstArrivalValue();
                        int min2_param = params.get(key).getSecondArrivalValue();
                        String stopName1_param = AppUtils.emptyIfNull(params.get(key).getFirstStationCount());
                        String state2_param = AppUtils.emptyIfNull(params.get(key).getSecondArrivalFlag());

                        // Case 3: the new time is earlier than the first stored row, so it takes
                        // slot 1 and the old first moves to slot 2. Case 2: it is later, and slot 2
                        // is inactive or not exceeded, so it fills slot 2. Case 4: it is later than
                        // both, so it is dropped. An equal time leaves checkCase 0 and changes
                        // nothing. Example: stored 5 then 3 gives case 3 with slot 1 "3분".
                        if (min2 < min1) {
                            checkCase = 3;
                        } else if (min2 > min1) {
                            if(state2_param.equals("Y") && min2>min2_param){
                                checkCase = 4;
                            } else {
                                checkCase = 2;
                            }
                        }

                    } else {
                        checkCase = 1;
                    }
                    // The row is logged again with its chosen case before that case is applied.
                    EventLogger.logEvent("BUSDATACHECK_StationTimeCheck(StationTime_Tage)",
                            "BusLocationCheck(BusLocation  실시간정보)" +
                                    "key_value=" +key+
                                    "/ArrivalCase:" +checkCase+
                                    "/bus_time_temp=" +strTime);
                    // Trace with times 5, 8, 3, 9: 5 is case 1 and fills slot 1. 8 is case 2
                    // because nothing has flagged slot 2 Y yet. 3 is case 3, so slot 1 becomes 3
                    // and slot 2 becomes 5, replacing 8. 9 is above 3 and above slot 2's 5, so
                    // case 4 drops it.
                    switch (checkCase){

                        case 1: //1: 맵에 키가 없음
                            params.put(key, new ArrivalInfo(stopId, routeId, strTime, "", "Y", "N", "", "", "N", "N", "", "", "", "", "", strStop, ""));
                            params.get(key).setFirstArrivalValue(AppUtils.parseLeadingInt(rtime));
                            break;
                        case 2:
                            // Storing the second value here is what lets a later row reach case 4
                            // by being compared against it.
                            params.get(key).setSecondArrivalValue(AppUtils.parseLeadingInt(rtime));
                            params.get(key).setSecondArrivalMessage(strTime);
                            params.get(key).setSecondStationCount(strStop);
                            params.get(key).setSecondArrivalFlag("Y");
                            break;
                        case 3: //3: 입력된 도착시간이 적음
                            params.get(key).setSecondArrivalMessage(params.get(key).getFirstArrivalMessage());
                            params.get(key).setSecondStationCount(params.get(key).getFirstStationCount());
                            params.get(key).setSecondArrivalFlag("Y");
                            // The second value moves together with the message, so the case 4 test
                            // compares against the time now shown in slot 2.
                            params.get(key).setSecondArrivalValue(params.get(key).getFirstArrivalValue());
                            params.get(key).setFirstArrivalValue(AppUtils.parseLeadingInt(rtime));
                            params.get(key).setFirstArrivalMessage(strTime);
                            params.get(key).setFirstStationCount(strStop);
                            params.get(key).setFirstArrivalFlag("Y");
                            break;
                        case 4: //4: 입력된 도착시간이 마지막 시간보다 큼
                            break;
                        default:
                            break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        this.listener.onProgress(status);
    }

}

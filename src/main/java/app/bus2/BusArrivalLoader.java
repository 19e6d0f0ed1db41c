/*
 * Fetches bus arrivals for one stop from the area07 endpoint and turns them into ArrivalInfo
 * entries in the inherited params map, one per line. handleResult builds a Retrofit client,
 * cancels any call this instance still has in flight, and enqueues getBusArrivals. The callback
 * hands a 2xx body to parseResponse and sends other statuses, and failures of calls that were not
 * cancelled, to notifyError. Both paths end in the same listener.onProgress(status) call, so
 * setListener must run before a response arrives.
 */
package app.bus2;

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
 * [7번대] 버스 도착 정보 api
 */
public class BusArrivalLoader extends BaseApiRequest {

    /**
     * Set at the start of each handleResult and read by parseResponse to build map keys, so a
     * response is keyed with whichever stop was requested last.
     */
    public String stopId = "";

    @Override
    public void handleResult(String stopId, String strStopId, String strOtpToken) {

        this.stopId = stopId;

        try {
            RetrofitFactory retrofitFactory = new RetrofitFactory(ApiKeys.area07);
            retrofit = retrofitFactory.build();

            handler = retrofit.create(BusApi.class);

            // Cancelling before call is reassigned keeps an older request from later clearing and
            // refilling params; its onFailure then sees isCanceled and stays silent.
            if (call != null) {
                call.cancel();
            }

            call = handler.getBusArrivals(stopId);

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
        // The previous results are discarded even if this body then fails to parse, in which case
        // the listener gets an empty or partly filled map.
        params.clear();

        try {
            String rs = response.string();

            JSONParser jsonParser = new JSONParser();
            JSONObject jsonObj = (JSONObject)jsonParser.parse(rs);
            JSONArray arrJson = (JSONArray)jsonObj.get("list");

            for (Object arrElement : arrJson) {
                JSONObject subJsonObj = (JSONObject)arrElement;

                String lineId = AppUtils.safeToString(subJsonObj.get("LINE_ID"));
                String time1 = AppUtils.safeToString(subJsonObj.get("REMAIN_MIN"));
                String stopName1 = AppUtils.safeToString(subJsonObj.get("REMAIN_STOP"));
                String step = AppUtils.safeToString(subJsonObj.get("LOW_BUS"));
                String dir = AppUtils.safeToString(subJsonObj.get("DIR"));
                String busStopName = AppUtils.safeToString(subJsonObj.get("BUSSTOP_NAME"));

                // Example: REMAIN_MIN 5, REMAIN_STOP 2 and LOW_BUS 1 give "5분", "2번째전" and "저상"
                // under the key "7_<stopId>_<lineId>".
                if (time1.length() > 0)
                    time1 += "분";

                if (stopName1.length() > 0)
                    stopName1 += "번째전";

                String checkLowFloor1 = "";
                if (step.equals("1")) checkLowFloor1 = "저상";

                String checkDir = "";
                if (dir.equals("1")) checkDir = "";

                String checkBusStopName = "";
                // An empty stop name is passed on as a single space rather than an empty string.
                if (busStopName.length() == 0)
                    checkBusStopName = " ";
                else
                    checkBusStopName = busStopName;

                // Rows without a remaining time are skipped, and a later row with the same LINE_ID
                // replaces the earlier entry.
                if (time1.length() > 0) params.put("7_" + stopId + "_" + lineId, new ArrivalInfo(stopId, lineId, time1, checkBusStopName, "Y", "N", "", "", "N", "N", "", "", "", checkLowFloor1, "", stopName1, ""));
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        this.listener.onProgress(status);
    }

}

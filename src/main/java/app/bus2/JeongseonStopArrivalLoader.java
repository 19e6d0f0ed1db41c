/*
 * Fetches arrival predictions for one stop from the area58 endpoint and stores one ArrivalInfo per
 * route, each holding a first and a second bus, in the inherited params map. handleResult enqueues
 * a Retrofit call. A successful HTTP response goes to parseResponse, which reads the JSON object's
 * list, fills params under "58_" plus stop plus route, and notifies the listener. HTTP errors and
 * failures other than cancellation call reportFailure, which notifies the same listener, so
 * setListener must be called before handleResult.
 */
package app.bus2;

import java.util.ArrayList;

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

public class JeongseonStopArrivalLoader extends BaseApiRequest {

  public String stopId = "";

  @Override
  public void handleResult(String stationId, String busRouteId, String shapeVersion) {

    stopId = stationId;

    try {
      retrofit = new Retrofit.Builder()
              .baseUrl(ApiKeys.area58)
              .build();

      handler = retrofit.create(BusApi.class);

      // The earlier call is cancelled so a stale response is not parsed for the new stop.
      // Cancellation goes to onFailure, which ignores it.
      if(call != null) call.cancel();

      call = handler.getArrivals58(stationId, "");
      call.enqueue(new Callback<ResponseBody>() {
        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
          if (!call.isCanceled()) reportFailure();
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
          try {
            if (response.isSuccessful()) {
              parseResponse(response.body()); /** 데이터 받아서 전달 **/
            } else {
              reportFailure();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });

    } catch (Exception e) {
      // Also reached if Retrofit rejects ApiKeys.area58 as a base URL.
      reportFailure();
    }

  }

  @Override
  public void setListener(ProgressListener mListener) {
    listener = mListener;
  }

  public void reportFailure() {
    listener.onProgress(status);
  }

  public void parseResponse(ResponseBody responseBody) {

    params.clear();
    try {
      JSONParser parser = new JSONParser();
      org.json.simple.JSONObject obj1 = (org.json.simple.JSONObject) parser.parse(responseBody.string());

      // The predictions sit under the "list" key. If that key is missing, array is null and size()
      // throws, so the catch leaves params empty and the listener is still called.
      org.json.simple.JSONArray array = (org.json.simple.JSONArray) obj1.get("list");

      int iTotalLoc = array.size();
      for (int i = 0; i < iTotalLoc; i++) {
        boolean isRunning = false;
        boolean isNextRunning = false;
        org.json.simple.JSONObject stationObjs = (org.json.simple.JSONObject) array.get(i);

        String routeId = AppUtils.safeToString(stationObjs.get("routeId"));
        String time1ToArrival = AppUtils.safeToString(stationObjs.get("time1ToArrival")) ;
        String nextArrivalTime = AppUtils.safeToString(stationObjs.get("arrivalTime2")) ;
        String currentStopSeq = AppUtils.safeToString(stationObjs.get("currentStopSeq")) ;
        String bus1StopSeq = AppUtils.safeToString(stationObjs.get("bus1StopSeq"));
        String bus2StopSeq = AppUtils.safeToString(stationObjs.get("bus2StopSeq"));
        String ownStopSeq = AppUtils.safeToString(stationObjs.get("stopSeq"));


        int iStationNum = 0;

        // a non-numeric sequence aborts parsing of the remaining entries
        if(currentStopSeq.length() > 0) {
          Integer.parseInt(currentStopSeq);
        }

        String item1 = ""; //최초 버스
        String time1 = "";
        String item1ToArrival = "";
        // An empty or "0" time means there is no first bus, and its text, stop count and flag stay
        // empty or "N".
        if(time1ToArrival.length() > 0 && !time1ToArrival.equals("0")) {

          // Parsing and re-formatting normalises the number, so "075" becomes "75", and a
          // non-numeric value throws and ends the loop.
          time1 = Integer.toString(Integer.parseInt(time1ToArrival));

          // Values up to 60 show as "곧 도착"; larger values are formatted by AppUtils.formatMinSec.
          if(Integer.parseInt(time1) <= 60) item1 = "곧 도착";
          else item1 = AppUtils.formatMinSec(time1);

          if(bus1StopSeq.length() > 0 && ownStopSeq.length() > 0) {
            // The stop count is the stop's own sequence minus the bus's. Example: stopSeq 12 and
            // bus1StopSeq 9 give "3번째전". The count stays empty if either sequence is missing.
            iStationNum = Integer.parseInt(ownStopSeq) - Integer.parseInt(bus1StopSeq);
            item1ToArrival = iStationNum+"번째전";
          }

          isRunning = true;
        }

        String item2 = ""; //다음 버스
        String time2 = "";
        String item2ToArrival  = "";
        // The second bus follows the same rules with arrivalTime2 and bus2StopSeq, whether or not
        // a first bus was found.
        if(nextArrivalTime.length() > 0 && !nextArrivalTime.equals("0")) {

          time2 = Integer.toString(Integer.parseInt(nextArrivalTime));

          if(Integer.parseInt(time2) <= 60) item2 = "곧 도착";
          else item2 = AppUtils.formatMinSec(time2);

          if(bus2StopSeq.length() > 0 && ownStopSeq.length() > 0) {
            iStationNum = Integer.parseInt(ownStopSeq) - Integer.parseInt(bus2StopSeq);
            item2ToArrival = iStationNum+"번째전";
          }

          isNextRunning = true;
        }


        // Entries for the same route overwrite each other, so only the last one in the list is
        // kept.
        params.put("58_"+stopId+"_"+routeId, new ArrivalInfo(stopId, routeId, item1, item2, (isRunning?"Y":"N"), (isNextRunning?"Y":"N"), "", "", "N", "N", "", "", "", "", "", item1ToArrival, item2ToArrival));

      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Runs even after a parse error, so each successful HTTP response ends in a listener call.
    listener.onProgress(status);
  }

}

/*
 * Fetches arrival predictions for one stop from the area12 endpoint and turns them into
 * ArrivalInfo entries in the inherited params map, with at most one entry per station and route.
 * handleResult starts an asynchronous Retrofit call. On a successful HTTP response, parseResponse
 * reads the JSON array, merges entries that share a route into a first and a second arrival, and
 * notifies the listener. HTTP errors and failures other than cancellation call reportFailure
 * instead, which notifies the same listener, so setListener must be called before handleResult.
 */
package app.bus2;

import java.util.ArrayList;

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

public class BusPredictionLoader extends BaseApiRequest {

  public String stopId = "";

  @Override
  public void handleResult(String stationId, String busRouteId, String shapeVersion) {

    stopId = stationId;

    try {
      retrofit = new Retrofit.Builder()
          .baseUrl(ApiKeys.area12)
          .build();

      handler = retrofit.create(BusApi.class);

      // Cancelling the previous call keeps its response from being parsed after a new stop is
      // requested. Retrofit reports a cancelled call to onFailure, which ignores it.
      if(call != null) call.cancel();

      call = handler.getArrivals12(stationId, "");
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
      // Also reached when Retrofit rejects ApiKeys.area12 as a base URL, since
      // Retrofit.Builder.baseUrl throws in that case.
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

    // Cleared first so that routes missing from this response don't survive from the previous
    // stop; on a parse error the map stays empty or partly filled.
    params.clear();
    try {
      JSONParser parser = new JSONParser();
      org.json.simple.JSONArray array = (org.json.simple.JSONArray) parser.parse(responseBody.string());

      int iTotalLoc = array.size();
      for (int i = 0; i < iTotalLoc; i++) {
        JSONObject stationObjs = (JSONObject) array.get(i);

        String stateText = "";

        String item1ToArrival = AppUtils.safeToString(stationObjs.get("leftStationCount")) ;
        String remainTime = AppUtils.safeToString(stationObjs.get("predictMinute"));
        String routeName = AppUtils.safeToString(stationObjs.get("entityId"));
        String stationId = AppUtils.safeToString(stationObjs.get("stationId"));
        boolean isRunning = false;
        int iMinute = 0;

        // A leftStationCount of "0" takes the not-running branch, and any other value counts as
        // running. Example: leftStationCount "3" with predictMinute "7" gives "7분" and "3번째전".
        if (!item1ToArrival.equals("0")) {
          isRunning = true;
          // A predictMinute of "-1" shows "곧 도착" with no stop count, and it parses to -1 below, so
          // it ranks ahead of any real minute value.
          if(remainTime.equals("-1")) {
            stateText = "곧 도착";
            item1ToArrival = "";
          }
          else {
            stateText = remainTime+'분';
            item1ToArrival = item1ToArrival+"번째전";
          }

        }
        else {
          // A non-running entry is labelled "차고지" only when predictMinute contains that word past
          // its first character; otherwise its label stays empty. Forcing remainTime to 99999999
          // ranks such entries after every running bus when two of them share a key.
          if(item1ToArrival.equals("0") && remainTime.indexOf("차고지") > 0) stateText = "차고지";
          remainTime = "99999999";
        }

        try {
          // A non-numeric predictMinute becomes 0, which ranks it ahead of every positive minute
          // value.
          iMinute = Integer.parseInt(remainTime);
        }catch (Exception h) {
          iMinute = 0;
        }

        String key = "12_" + stationId + "_";
        // Entries with the same station and route are merged. A value not earlier than the current
        // first one overwrites the second slot, while an earlier value moves the first into the
        // second slot and takes its place. Example: minutes 7 then 3 give first 3 and second 7,
        // and a following 5 then replaces the second with 5.
        if (params.containsKey(key+routeName)) {
          if (iMinute >= params.get(key+routeName).getFirstArrivalValue()) {
            params.get(key+routeName).setSecondArrivalMessage(stateText);
            params.get(key+routeName).setSecondStationCount(item1ToArrival);
            params.get(key+routeName).setSecondArrivalFlag(isRunning?"Y":"N");
            params.get(key+routeName).setSecondArrivalValue(iMinute);
          } else {
            params.get(key+routeName).setSecondArrivalMessage(params.get(key+routeName).getFirstArrivalMessage());
            params.get(key+routeName).setSecondStationCount(params.get(key+routeName).getFirstStationCount());
            params.get(key+routeName).setSecondArrivalFlag(params.get(key+routeName).getFirstArrivalFlag());
            params.get(key+routeName).setSecondArrivalValue(params.get(key+routeName).getFirstArrivalValue());
            params.get(key+routeName).setFirstArrivalMessage(stateText);
            params.get(key+routeName).setFirstStationCount(item1ToArrival);
            params.get(key+routeName).setFirstArrivalFlag(isRunning?"Y":"N");
            params.get(key+routeName).setFirstArrivalValue(iMinute);
          }
        } else {
          params.put(key+routeName, new ArrivalInfo(stationId, routeName, stateText, "", isRunning?"Y":"N", "N", "", "", "N", "N", "", "", "", "", "", item1ToArrival, ""));
          params.get(key+routeName).setFirstArrivalValue(iMinute);
        }

      }
    } catch (Exception e) {
      e.printStackTrace();
    }


    // Runs even when parsing threw, so every successful HTTP response ends in a listener call.
    listener.onProgress(status);
  }

}

/*
 * Fetches arrival predictions for a route from the area62 endpoint and builds one ArrivalInfo per
 * row of list. Each entry holds up to two upcoming buses, with a time label and a stops-away label
 * for each. handleResult stores the route id, cancels any held call and enqueues the request. The
 * callback passes successful bodies to parseResponse and other outcomes to notifyFailure.
 * parseResponse clears the inherited params map, fills it, and reports status to the listener.
 */
package app.bus2;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import app.jallalin.ApiKeys;
import okhttp3.ResponseBody;
import app.network.ArrivalInfo;
import app.network.BaseApiRequest;
import app.network.BusApi;
import app.network.ProgressListener;
import app.util.AppUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class InjeRouteArrivalLoader extends BaseApiRequest {
    public String routeId="";

    @Override
    public void handleResult(String param, String segment1, String segment2) {
        // Stored in a field because parseResponse uses it in every key and entry.
        routeId = param;

        try{
            // Retrofit 객체 생성
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiKeys.area62)
                    .build();

            handler = retrofit.create(BusApi.class);

            // Cancelling the previous call keeps a stale response from replacing the new one's
            // results.
            if(call!=null) {
                call.cancel();
            }

            call = handler.getRouteArrival(routeId,"");

            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) notifyFailure();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if(response.isSuccessful()){
                            ResponseBody body = (ResponseBody) response.body();
                            parseResponse(body);
                        } else {
                            notifyFailure();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            notifyFailure();
        }
    }

    @Override
    public void setListener(ProgressListener listener) {
        this.listener=listener;
    }

    public void notifyFailure() {
        listener.onProgress(status);
    }

    public void parseResponse(ResponseBody apiResponse){
        // Cleared first, so a failed parse leaves the map empty or holding only the rows read
        // before the error.
        params.clear();
        try {
            JSONParser parser = new JSONParser();
            JSONObject json = (JSONObject) parser.parse(apiResponse.string());
            JSONArray jsonArray = (JSONArray) json.get("list");
            for(Object o :jsonArray){
                JSONObject jo = (JSONObject)o;
                String routeNumber = AppUtils.safeToString(jo.get("routeId"));
                String bus1Time = AppUtils.safeToString(jo.get("time1ToArrival"));
                String bus2Time = AppUtils.safeToString(jo.get("arrivalTime2"));
                String bus1StopCount = AppUtils.safeToString(jo.get("currentStopSeq"));
                String bus1StopCount2 = AppUtils.safeToString(jo.get("bus1StopSeq"));
                String bus2StopCount = AppUtils.safeToString(jo.get("bus2StopSeq"));
                String stopCount = AppUtils.safeToString(jo.get("stopSeq")); // 사용자가 타고자 하는 정류장의 순번

                // A non-numeric currentStopSeq throws here, which ends the whole loop in the catch
                // below.
                int firstTime = 0;
                if(bus1StopCount.length()>0) {
                    firstTime = Integer.parseInt(bus1StopCount);
                }

                String firstText="";
                String firstStationName="";
                String firstFlag = "N";
                String secondText="";
                String secondStationName="";
                String secondFlag="N";

                // An empty or "0" time means there is no first bus: the text stays empty and the
                // flag stays "N". Parsing and reprinting strips leading zeros, so "075" becomes
                // "75".
                if(bus1Time.length()>0&&!bus1Time.equals("0")) {
                    bus1Time = Integer.toString(Integer.parseInt(bus1Time));
                    // A value of 60 or less gets the fixed arrival label; anything larger is
                    // formatted by AppUtils.formatMinSec.
                    firstText = (Integer.parseInt(bus1Time)<=60?"곧 도착":AppUtils.formatMinSec(bus1Time));

                    if(bus1StopCount2.length()>0&&stopCount.length()>0) {
                        // Stops away is stopSeq minus the bus's sequence number; for example, stop
                        // 12 with the bus at 9 gives "3번째전".
                        firstStationName = (Integer.parseInt(stopCount) - Integer.parseInt(bus1StopCount2)) + "번째전";
                    }

                    firstFlag="Y";
                }

                // The second bus is handled the same way, using arrivalTime2 and bus2StopSeq.
                if(bus2Time.length()>0&&!bus2Time.equals("0")) {
                    bus2Time = Integer.toString(Integer.parseInt(bus2Time));
                    secondText = (Integer.parseInt(bus2Time)<=60?"곧 도착":AppUtils.formatMinSec(bus2Time));

                    if(bus2StopCount.length()>0&&stopCount.length()>0) {
                        secondStationName = (Integer.parseInt(stopCount) - Integer.parseInt(bus2StopCount)) + "번째전";
                    }

                    secondFlag="Y";
                }

                // 키: 62_{stationOrRoute}_{routeId}
                String key = "62" + "_" + routeId + "_" + routeNumber;
                // Every row is stored here, even one with both flags at "N". A repeated routeId
                // within one response replaces the earlier entry.
                params.put(key, new ArrivalInfo(routeId,routeNumber,firstText,secondText,firstFlag,secondFlag,"","","N","N","","","","","",firstStationName,secondStationName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called after the try, so the listener hears back even when parsing fails.
        this.listener.onProgress(status);
    }
}

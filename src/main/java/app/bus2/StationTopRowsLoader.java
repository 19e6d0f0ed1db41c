/*
 * Fetches the top prediction rows for a station from the area16 endpoint, sending routeId "0" in
 * the query map. It stores one ArrivalInfo per route with a minutes label, a stops-away label and
 * a congestion label. handleResult stores the station id, cancels any held call and enqueues the
 * request. The callback passes successful bodies to parseResponse and other outcomes to
 * notifyFailure. parseResponse clears the inherited params map, fills it, and reports status to
 * the listener.
 */
package app.bus2;

import java.util.HashMap;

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

public class StationTopRowsLoader extends BaseApiRequest {
    public String stationId="";

    @Override
    public void handleResult(String param, String segment1, String segment2) {
        // Kept in a field because parseResponse puts it into every key and entry.
        stationId = param;

        try{
            // Retrofit 객체 생성
            HashMap<String, String> map = new HashMap<String, String>();
            // The station id travels under the sttnSrvcId key, and routeId is fixed at "0".
            map.put("sttnSrvcId", stationId);
            map.put("routeId", "0");

            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiKeys.area16)
                    .build();

            handler = retrofit.create(BusApi.class);

            // The previous call is cancelled so a stale response cannot refill params.
            if(call!=null) {
                call.cancel();
            }

            handler.getStationTopRows(map).request().url().toString();
            call = handler.getStationTopRows(map);

            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    if(!call.isCanceled()) {
                        notifyFailure();
                    }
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
        // Cleared first, so entries from a previous response never remain.
        params.clear();
        try {
            JSONParser parser = new JSONParser();
            JSONObject json = (JSONObject) parser.parse(apiResponse.string());
            JSONArray jsonArray = (JSONArray) json.get("topRows");

            for(Object o :jsonArray){
                JSONObject jo = (JSONObject)o;
                String routeId = AppUtils.safeToString(jo.get("routeId"));
                String predictArrivalTime = AppUtils.safeToString(jo.get("arvlPrearngeVwpoint"));
                String arriveLeftStations = AppUtils.safeToString(jo.get("sttnLc"));
                String congestion = AppUtils.safeToString(jo.get("congestion"));

                // Values of 1 or less get the fixed label, and others get minutes, so "7" becomes
                // "7분". An empty or non-numeric value throws here and ends the loop.
                String firstText = (Integer.parseInt(predictArrivalTime)<=1?"곧 도착":predictArrivalTime+"분");

                String secText="";
                // An empty sttnLc leaves secText empty.
                if(arriveLeftStations.length()>0) {
                    secText+=arriveLeftStations+"번째전";
                }

                String firstFlag = "N";
                String congestionIcon="";
                // Codes "1" to "3" each pick a label and set firstFlag to "Y"; any other value
                // leaves the label empty and the flag "N".
                switch (congestion) {
                    case "1":
                        congestionIcon = "여유";
                        firstFlag = "Y";
                        break;
                    case "2":
                        congestionIcon = "보통";
                        firstFlag = "Y";
                        break;
                    case "3":
                        congestionIcon = "혼잡";
                        firstFlag = "Y";
                        break;
                }

                // 키: 16_{stationId}_{routeId}
                String key = "16" + "_" + stationId + "_" + routeId;
                // firstFlag goes into a later constructor position, separate from the fixed "Y"
                // and "N" that follow firstText. A repeated routeId replaces the earlier entry.
                params.put(key, new ArrivalInfo(stationId,routeId,firstText,"","Y","N",congestionIcon,"",firstFlag,"N","","","","","",secText,""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called after the try, so the listener hears back even when a row fails to parse.
        this.listener.onProgress(status);
    }
}

package app.bus2;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import app.jallalin.ApiKeys;
import app.http.ApiResponse;
import app.network.ArrivalInfo;
import app.network.BaseApiRequest;
import app.network.BusApi;
import app.network.ProgressListener;
import app.util.TextUtil;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Loads bus positions along a route. All rows for one route number share the key
 * 18_{routeId}_{routeNumber} and are merged as they arrive.
 */
public class RouteStopLoader2 extends BaseApiRequest {
    public String routeId="";

    @Override
    public void handleResult(String param, String segment1, String segment2) {
        routeId = param;

        try{
            // Retrofit 객체 생성
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiKeys.area18)
                    .build();

            handler = retrofit.create(BusApi.class);

            if(call!=null) {
                call.cancel();
            }

            handler.getRouteStops(routeId, "ko").request().l().toString();
            call = handler.getRouteStops(routeId, "ko");

            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if(response.isSuccessful()){
                            ApiResponse body = (ApiResponse) response.body();
                            parseResponse(body);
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

    public void parseResponse(ApiResponse apiResponse){
        params.clear();
        try {
            JSONParser parser = new JSONParser();
            JSONObject json = (JSONObject) parser.parse(apiResponse.string());
            JSONArray jsonArray = (JSONArray) json.get("resultList");
            for(Object o :jsonArray){
                JSONObject jo = (JSONObject)o;
                String routeNumber = TextUtil.safeToString(jo.get("ROUTE_ID"));
                String stationName = TextUtil.safeToString(jo.get("RSTOP"));
                String round = TextUtil.safeToString(jo.get("ROUND"));

                // ROUND is formatted by TextUtil.formatMinSecSafe for display and read by
                // TextUtil.parseLeadingInt for ordering.
                String bus1Time = TextUtil.formatMinSecSafe(round);

                // Rewrites the distance wording into the same stops-away suffix the other loaders
                // use.
                stationName = stationName.replace("정거장 전", "번째전");

                String key = "18" + "_" + routeId + "_";
                if(params.containsKey(key+routeNumber)){
                    // A later row whose time is at least the stored first time replaces the first
                    // slot, unless the entry is confirmed. Otherwise the row fills the second slot
                    // and the first slot keeps its values.
                    if(params.get(key+routeNumber).getFirstTime()<=TextUtil.parseLeadingInt(round)) {
                        if(params.get(key+routeNumber).getConfirmed().equals("Y")){
                            // 확정된 항목은 그대로 둔다.
                        } else {
                            params.get(key+routeNumber).setFirstText(bus1Time);
                            params.get(key+routeNumber).setFirstStopName(stationName);
                            params.get(key+routeNumber).setFirstFlag("Y");
                            params.get(key+routeNumber).setFirstTime(TextUtil.parseLeadingInt(round));
                        }
                    } else {
                        params.get(key+routeNumber).setFirstText(params.get(key+routeNumber).getFirstText());
                        params.get(key+routeNumber).setFirstStopName(params.get(key+routeNumber).getFirstStopName());
                        params.get(key+routeNumber).setFirstFlag(params.get(key+routeNumber).getFirstFlag());
                        params.get(key+routeNumber).setFirstTime(params.get(key+routeNumber).getFirstTime());
                        params.get(key+routeNumber).setSecondText(bus1Time);
                        params.get(key+routeNumber).setSecondStopName(stationName);
                        params.get(key+routeNumber).setSecondFlag("Y");
                        params.get(key+routeNumber).setSecondTime(TextUtil.parseLeadingInt(round));
                    }
                } else {
                    // A new entry keeps the parsed time in secondTime. Its firstTime, which the
                    // comparison above reads, is whatever the constructor sets.
                    params.put(key+routeNumber, new ArrivalInfo(routeId,routeNumber,bus1Time,"","Y","N","","","N","N","","","","","",stationName,""));
                    params.get(key+routeNumber).setSecondTime(TextUtil.parseLeadingInt(round));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.listener.onProgress(status);
    }
}

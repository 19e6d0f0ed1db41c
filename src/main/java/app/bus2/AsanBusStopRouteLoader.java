/*
 * Fetches the routes that serve one bus stop from the area17 endpoint and turns each JSON row of
 * busStopRouteList into an ArrivalInfo in the inherited params map. handleResult stores the stop
 * id, builds a Retrofit client, cancels any call still held in the shared call field and enqueues
 * a new one. The callback hands a successful body to parseResponse and sends HTTP errors and
 * uncancelled network failures to notifyFailure. parseResponse rebuilds params from scratch on
 * each response and ends by reporting status to the listener even if parsing throws part way.
 * setListener must run before a response arrives, because both reporting paths call listener
 * directly.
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

public class AsanBusStopRouteLoader extends BaseApiRequest {
    public String busStopId="";

    @Override
    public void handleResult(String param, String segment1, String segment2) {
        // Kept in a field because parseResponse, which runs later from the callback, uses it in
        // every map key and ArrivalInfo.
        busStopId = param;

        try{
            // Retrofit 객체 생성
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("busStopId", busStopId);

            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiKeys.area17)
                    .build();

            handler = retrofit.create(BusApi.class);

            // Cancelling the earlier request first means only the newest response fills params.
            if(call!=null) {
                call.cancel();
            }
            handler.getBusStopRoutes(map).request().url().toString();
            call = handler.getBusStopRoutes(map);

            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    // A cancelled call also ends in onFailure, so this check keeps a deliberate
                    // cancel from being reported as a failure.
                    if (!call.isCanceled()) {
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
                        // An exception here is only printed, and the listener is not called from
                        // this path.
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
        // Cleared before parsing, so no entry from an earlier response survives; if parsing fails,
        // the map stays empty or only partly filled.
        params.clear();
        try {
            JSONParser parser = new JSONParser();
            JSONObject json = (JSONObject) parser.parse(apiResponse.string());
            JSONArray jsonArray = (JSONArray) json.get("busStopRouteList");

            for(Object o :jsonArray){
                JSONObject jo = (JSONObject)o;
                String routeNumber = AppUtils.safeToString(jo.get("route_id"));
                String provideType = AppUtils.safeToString(jo.get("provide_type"));
                String secText = AppUtils.safeToString(jo.get("rstop"));
                String secondText = AppUtils.safeToString(jo.get("last_stop_name"));
                String provideCode = AppUtils.safeToString(jo.get("provide_code"));

                // Spaces are removed first so that the replacements below match however the value
                // was spaced.
                provideType = provideType.replaceAll(" ", "");

                String firstText = "";
                String firstFlag = "N";
                // Code 3 strips provide_type down to the bare minute count and strips the suffix
                // from rstop, then adds the app's own suffixes. Example: "약 5 분후" becomes "약5분후",
                // then "5분후", then "5", which gives firstText "5분".
                if(provideCode.equals("3")) {
                    provideType = provideType.replace("약","").replace("분후","");
                    secText = secText.replace("구간전","");
                    firstText = provideType+"분";
                    secText = secText+"번째전";
                    firstFlag = "Y";
                } else if(provideCode.equals("4")) {
                    provideType = provideType.replace("분출발예정","분 출발");

                    // The check is > 0 rather than >= 0, so a suffix at the very start of rstop
                    // falls through to the later branches.
                    if(secText.indexOf("구간전")>0){
                        firstText = provideType+"[회차지]";
                        secText = "";
                    } else if(secText.equals("기점")){
                        firstText = provideType+"[기점]";
                        secText = "";
                    } else {
                        // 정보가 없는 경우의 처리...
                        firstText = "";
                    }

                    // Set to a space rather than left empty, so for these codes the last stop name
                    // is replaced with blank text.
                    secondText = " ";
                } else if(provideCode.equals("1")){
                    // Code 1 with the no-information text clears firstFlag, and the check below
                    // then leaves the row out of params.
                    if(!provideType.equals("정보없음")) {
                        provideType = provideType.replace("분출발예정", "분 출발");

                        if (secText.indexOf("구간전") > 0) {
                            firstText = provideType + "[회차지]";
                            secText = "";
                        } else if (secText.equals("기점")) {
                            firstText = provideType + "[기점]";
                            secText = "";
                        } else {
                            // 정보가 없는 경우의 처리...
                            firstText = "";
                        }

                        secondText = " ";
                    } else {
                        firstText = "";
                        firstFlag = "";
                    }
                } else {
                    // Any code other than 3, 4 or 1 also clears the flag, so such rows never reach
                    // params.
                    firstText = "";
                    firstFlag = "";
                }

                // An empty last_stop_name becomes a single space, so secondText is never stored
                // empty.
                if(secondText.length()==0) {
                    secondText = " ";
                }

                // 표시할 정보가 있는 항목만 저장
                if(firstFlag.equals("Y")||firstFlag.equals("N")) {
                    // 키: provider_code + "_" + busStopId + "_" + routeId
                    String key = "17" + "_" + busStopId + "_" + routeNumber;
                    // Example: stop "123" and route "45" give key "17_123_45". If a route id
                    // appears twice in one response, the later row replaces the earlier one.
                    params.put(key, new ArrivalInfo(busStopId,routeNumber,firstText,secondText,firstFlag,"N","","","N","N","","","","","",secText,""));
                    // The first value gets whatever AppUtils.parseLeadingInt reads from the cleaned
                    // provide_type. For code 3 this is the bare minutes, e.g. "5".
                    params.get(key).setFirstArrivalValue(AppUtils.parseLeadingInt(provideType));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not parsing succeeded, so each successful HTTP response produces exactly
        // one listener call.
        this.listener.onProgress(status);
    }
}

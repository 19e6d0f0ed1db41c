/*
 * Fetches bus arrivals for one region code as JSON and turns each entry of its "arrival" array
 * into an ArrivalInfo in the inherited params map. handleResult builds the Retrofit client,
 * cancels any call still held in call, and enqueues a new one. A successful body goes to
 * parseArrivalTimes, while HTTP errors, network failures and setup exceptions go to fail. Both
 * paths end in listener.onProgress(status), so setListener must run before handleResult.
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

public class ArrivalTimeLoader extends BaseApiRequest {
    public String regionCode = "";

    @Override
    public void handleResult(String regionCode, String frontRouteName, String directionType){
        this.regionCode = regionCode;
        try {

            // Retrofit 객체 생성
            this.retrofit = new Retrofit.Builder().baseUrl(ApiKeys.area36).build();
            // Retrofit 객체에 api 아답터 연결
            this.handler = retrofit.create(BusApi.class);
            //기존 호출 있으면 취소
            if( call != null ) {
                call.cancel();
            }
            // call keeps the new request so the next handleResult can cancel it. A canceled call
            // reaches onFailure, where the isCanceled check stops it from reporting a failure.
            call = this.handler.fetchArrivals(regionCode);
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    //네트워크 통신을 성공한 경우
                    try {
                        if(response.isSuccessful()){
                            parseArrivalTimes((ResponseBody) response.body());

                        } else {
                            fail();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                @Override
                public void onFailure(Call call, Throwable t) {
                    //네트워크 통신을 실패한 경우
                    if (!call.isCanceled()) fail();
                }
            });
        }catch(Exception E){
            fail();
        }
    }

    @Override
    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Notifies with the same call a finished parse makes. params is not touched here, so it still
     * holds the previous parse's entries.
     */
    public void fail(){
        listener.onProgress(status);
    }

    public void parseArrivalTimes(ResponseBody apiRes){
        // Cleared first so entries from an earlier response never mix with this one. If parsing
        // throws partway, the listener is still notified, with the entries stored before the
        // exception.
        params.clear();
        try {
            JSONParser parser = new JSONParser();
            JSONObject jsonObj = (JSONObject) parser.parse(apiRes.string());

            //배열을 뽑아낸다
            JSONArray jsonArr = (JSONArray) jsonObj.get("arrival");

            // 도착 시간이 비어 있는 항목은 앞 항목의 도착 메시지를 그대로 쓴다
            String ArrivalMsg = "";
            //목록을 반복한다
            for (Object item : jsonArr) {
                //json 객체 형태로 캐스팅
                JSONObject jsonItem = (JSONObject) item;
                String targetRouteId = AppUtils.safeToString(jsonItem.get("route_id"));
                String ArriveTime = AppUtils.safeToString(jsonItem.get("beforeStation"));
                String restTimeText = AppUtils.safeToString(jsonItem.get("arrival_time_text"));
                String restTime = AppUtils.safeToString(jsonItem.get("arrival_time"));

                // restTime is replaced by arrival_time_text with every space removed, so the
                // arrival_time value read above does not reach the message.
                restTime = restTimeText.replaceAll(" ", "");

                if(restTime.length()>0){
                    if(restTime.equals("잠시후도착")){
                        ArrivalMsg = "곧 도착";
                    }
                    else if(restTime.indexOf("분후도착")>0){
                        restTime = restTime.replaceAll(" ", "");
                        restTime = restTime.replace("약","");
                        restTime = restTime.replace("분후도착", "");
                        ArrivalMsg = restTime + "분";
                        if(ArriveTime.length()>0)
                            ArriveTime = ArriveTime.replaceAll(" ", "");

                    }else{
                        ArrivalMsg = restTime;
                    }
                }

                // The key is "36_" plus the region and route id, so a later entry for the same
                // route in one response replaces the earlier one.
                params.put("36_"+regionCode+"_"+targetRouteId, new ArrivalInfo(regionCode, targetRouteId, ArrivalMsg, " ",
                        "Y", "N", "", "", "N",
                        "N", "", "", "", "", "", ArriveTime, ""));
            }
        }  catch(Exception E){
            E.printStackTrace();

        }
        listener.onProgress(status);
    }


}

/*
 * Fetches stop detail JSON for one id, reads its "bstopDetail2" array, and merges one ArrivalInfo
 * per route and running direction into params through EntryMerger. Request handling matches the
 * sibling loaders: an earlier call is canceled, a successful body is parsed, and HTTP errors,
 * network failures and setup exceptions call fail. Every path ends in listener.onProgress(status),
 * so setListener must come before handleResult.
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
import app.network.EntryMerger;
import app.network.ProgressListener;
import app.util.AppUtils;
import app.util.TimeParser;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RouteStopLoader extends BaseApiRequest {
    public String regionCode = "";

    @Override
    public void handleResult(String regionCode, String frontRouteName, String directionType){
        // Kept for parseRouteStops, which puts it in every key and ArrivalInfo.
        this.regionCode = regionCode;

        try {
            // Retrofit 객체 생성
            this.retrofit = new Retrofit.Builder().baseUrl(ApiKeys.area33).build();
            // Retrofit 객체에 api 아답터 연결
            this.handler = retrofit.create(BusApi.class);
            //기존 호출 있으면 취소
            if( call != null ) {
                call.cancel();
            }
            call = this.handler.fetchStopDetail(regionCode);
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    //네트워크 통신을 성공한 경우
                    try {
                        if(response.isSuccessful()){
                            parseRouteStops((ResponseBody) response.body());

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

    public void fail(){
        listener.onProgress(status);
    }

    public void parseRouteStops(ResponseBody apiRes){
        // Cleared before parsing. If the JSON or the array is missing or malformed, the catch
        // leaves params with whatever was merged so far and the listener is still called.
        params.clear();
        try {
            JSONParser parser = new JSONParser();
            JSONObject jsonObj = (JSONObject) parser.parse(apiRes.string());

            //배열을 뽑아낸다
            JSONArray jsonArr = (JSONArray) jsonObj.get("bstopDetail2");
            //목록을 반복한다
            jsonArr.forEach((item) -> {
                //json 객체 형태로 캐스팅
                JSONObject jsonItem = (JSONObject) item;
                String targetRouteId = AppUtils.safeToString(jsonItem.get("routeId"));
                String restStop = AppUtils.safeToString(jsonItem.get("restBstop"));
                String restTime = AppUtils.safeToString(jsonItem.get("restTime"));
                String locationKey = AppUtils.safeToString(jsonItem.get("currBstopName"));
                String upDown = AppUtils.safeToString(jsonItem.get("runDir"));

                // sortNum comes from restTime with ":00" appended, so "5" is passed as "5:00". It
                // is computed for every item, including ones the next check skips.
                int sortNum = TimeParser.parseMinutes(restTime+":00");

                // Items with an empty time or a time of "0" add nothing. Otherwise "6" with
                // restBstop "2" gives "6분" and "2번째전".
                if(restTime.length()>0 && !"0".equals(restTime)){
                    String arrivalMsg = restTime + "분";
                    String remainStations = restStop;
                    if (restStop.length() > 0) {
                        remainStations += "번째전";
                    }

                    locationKey.length();
                    // runDir "0" maps to "UP", and any other value, empty included, maps to
                    // "DOWN". Because the direction is part of the key, the two directions of a
                    // route stay separate.
                    String direction = upDown.equals("0")? "UP":"DOWN";
                    String uniqKey = "33_" + regionCode+"_"+targetRouteId+"_"+direction;
                    // params is replaced by the map mergeEntry returns, so earlier entries persist
                    // only through that result. Items that share uniqKey are merged under the same
                    // key.
                    params = EntryMerger.mergeEntry(params,
                            new ArrivalInfo(regionCode, targetRouteId, arrivalMsg, "",
                                    "Y", "N", "", "", "N", "",
                                    "", "", "", sortNum, 9999,"", "", remainStations, "", "", ""),
                            uniqKey);
                }
            });
        }  catch(Exception E){
                E.printStackTrace();

        }
        listener.onProgress(status);
    }


}

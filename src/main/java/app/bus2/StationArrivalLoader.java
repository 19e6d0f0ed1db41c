/*
 * Requests station arrival JSON through a RetrofitFactory-built client. Each route in
 * result.busArrivalInfo becomes an ArrivalInfo for the next two buses, carrying arrival text,
 * stops remaining, seat or crowding text, and low-floor marks. handleResult cancels any earlier
 * call and enqueues the new one; success goes to parseArrivals and everything else to fail, and
 * both end in listener.onProgress(status). Unlike the sibling loaders it keeps no region field:
 * each key uses the stationId read from the item.
 */
package app.bus2;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import app.jallalin.ApiKeys;
import app.network.RetrofitFactory;
import okhttp3.ResponseBody;
import app.network.ArrivalInfo;
import app.network.BaseApiRequest;
import app.network.BusApi;
import app.network.ProgressListener;
import app.util.AppUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StationArrivalLoader extends BaseApiRequest {
    @Override
    public void handleResult(String regionCode, String busStopName, String stationId) {
        try {
            // Retrofit 객체 생성
            RetrofitFactory retrofitFactory = new RetrofitFactory(ApiKeys.area17);
            this.retrofit = retrofitFactory.build();
            // Retrofit 객체에 api 아답터 연결
            this.handler = retrofit.create(BusApi.class);
            //기존 호출 있으면 취소
            if( call != null ) {
                call.cancel();
            }

            call = this.handler.searchStation(regionCode, "searchBusStationJson");
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    //네트워크 통신을 성공한 경우
                    try {
                        if(response.isSuccessful()){
                            parseArrivals((ResponseBody) response.body());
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
                    if (!call.isCanceled()) {
                        fail();
                    }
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


    public void parseArrivals(ResponseBody apiRes){
        // Cleared first so only this response's routes remain. An exception before the loop leaves
        // params empty, but the listener call at the end still runs.
        params.clear();
        try {
            JSONParser parser = new JSONParser();
            JSONObject jsonObj = (JSONObject) parser.parse(apiRes.string());

            // The array sits under the "result" object. If either is missing, an exception is
            // thrown and caught below.
            JSONObject jsonResult = (JSONObject) jsonObj.get("result");

            //배열을 뽑아낸다
            JSONArray jsonArr = (JSONArray) jsonResult.get("busArrivalInfo");

            //목록을 반복한다
            jsonArr.forEach((item) -> {

                //json 객체 형태로 캐스팅
                JSONObject jsonItem = (JSONObject) item;

                String targetRouteId = AppUtils.safeToString(jsonItem.get("routeId"));
                String remainStation1 = AppUtils.safeToString(jsonItem.get("locationNo1"));
                String remainStation2 = AppUtils.safeToString(jsonItem.get("locationNo2"));
                String ArrivalMsg1 = AppUtils.safeToString(jsonItem.get("predictTime1"));
                String ArrivalMsg2 = AppUtils.safeToString(jsonItem.get("predictTime2"));
                String StrFirstTime = AppUtils.safeToString(jsonItem.get("firstTime"));
                String StrLastTime = AppUtils.safeToString(jsonItem.get("lastTime"));
                String busType = AppUtils.safeToString(jsonItem.get("routeTypeCd"));
                String isLow1 = AppUtils.safeToString(jsonItem.get("lowPlate1"));
                String isLow2 = AppUtils.safeToString(jsonItem.get("lowPlate2"));
                // staOrder goes into the map key, so the same route listed with different orders
                // at one station produces separate entries.
                String remainStation = AppUtils.safeToString(jsonItem.get("staOrder"));

                // These defaults mean no message, no crowd info and no low-floor mark until the
                // branches below fill them in.
                String strIsLow1 = "";
                String strIsLow2 = "";
                String hasArrivalMsg1 = "N";
                String hasArrivalMsg2 = "N";
                String hasCrowd1 = "N";
                String hasCrowd2 = "N";
                String crowd1 = "";
                String crowd2 = "";



                // With a predicted time, predictTime1 "4" and locationNo1 "2" give "4분" and
                // "2번째전".
                if(ArrivalMsg1.length()>0){
                    ArrivalMsg1 += "분";
                    hasArrivalMsg1 = "Y";
                    if(remainStation1.length()>0){
                        remainStation1 += "번째전";
                    }
                }else{

                    // Without a time, a stop count still yields "곧 도착". A count of "1" is cleared
                    // so only the message shows, while "3" keeps "3번째전". With neither value, the
                    // first bus has no message.
                    if (remainStation1.length() > 0) {

                        if (remainStation1.equals("1")) {
                            ArrivalMsg1 = "곧 도착";
                            hasArrivalMsg1 = "Y";
                            remainStation1 = "";
                        } else {
                            remainStation1 += "번째전";
                            ArrivalMsg1 = "곧 도착";
                            hasArrivalMsg1 = "Y";
                        }

                    } else {
                        hasArrivalMsg1 = "N";
                    }

                }

                // The second bus follows the same rules, using predictTime2 and locationNo2.
                if(ArrivalMsg2.length()>0){
                    ArrivalMsg2 += "분";
                    hasArrivalMsg2 = "Y";
                    if (remainStation2.length() > 0) {
                        remainStation2 += "번째전";
                    }
                }else{
                    if(remainStation2.length()>0){
                        if(remainStation2.equals("1")){
                            ArrivalMsg2 = "곧 도착";
                            hasArrivalMsg2 = "Y";
                            remainStation2 = "";
                        }else{
                            remainStation2 += "번째전";
                            ArrivalMsg2 = "곧 도착";
                            hasArrivalMsg2 = "Y";
                        }
                    }else{
                        hasArrivalMsg2 = "N";
                    }
                }

                // 좌석형 노선은 잔여 좌석 수, 그 외 노선은 혼잡도를 표시
                if(busType.equals("11") || busType.equals("12") ||
                        busType.equals("14") || busType.equals("16")){

                    // The seat count is read only when the first bus has a message. "-1" or an
                    // empty value leaves crowd1 empty and hasCrowd1 "N"; any other value is shown
                    // as is.
                    if(hasArrivalMsg1.equals("Y")){
                        String targetCrowd1 = AppUtils.safeToString(jsonItem.get("remainSeatCnt1"));
                        crowd1 = targetCrowd1;
                        if(targetCrowd1.equals("-1") || targetCrowd1.length()==0){
                            hasCrowd1 = "N";
                            crowd1 = "";
                        }else{
                            hasCrowd1 = "Y";
                        }
                    }

                    // crowd2 takes remainSeatCnt2 before the message check. Without a second
                    // message, crowd2 still holds that raw value while hasCrowd2 stays "N".
                    String targetCrowd2 = AppUtils.safeToString(jsonItem.get("remainSeatCnt2"));
                    crowd2 = targetCrowd2;
                    if(hasArrivalMsg2.equals("Y")){
                        if(targetCrowd2.equals("-1") || targetCrowd2.length()==0){
                            hasCrowd2 = "N";
                            crowd2 = "";
                        }else{
                            hasCrowd2 = "Y";
                        }
                    }

                }else{
                    // Density codes "1" to "4" become "여유", "보통", "혼잡" and "매우혼잡". Any other code,
                    // or a bus without a message, gives empty text and "N".
                    if(hasArrivalMsg1.equals("Y")){
                        String targetCrowd1 = AppUtils.safeToString(jsonItem.get("density1"));
                        if(targetCrowd1.equals("1")){
                            crowd1 = "여유";
                            hasCrowd1 = "Y";

                        }else if(targetCrowd1.equals("2")){
                            crowd1 = "보통";
                            hasCrowd1 = "Y";
                        }else if(targetCrowd1.equals("3")){
                            crowd1 = "혼잡";
                            hasCrowd1 = "Y";
                        }else if(targetCrowd1.equals("4")){
                            crowd1 = "매우혼잡";
                            hasCrowd1 = "Y";
                        }else{
                            crowd1 ="";
                            hasCrowd1 = "N";
                        }
                    }else{
                        crowd1 ="";
                        hasCrowd1 = "N";
                    }

                    // The second bus uses the same mapping, read from density2.
                    if(hasArrivalMsg2.equals("Y")){
                        String targetCrowd2 = AppUtils.safeToString(jsonItem.get("density2"));
                        if(targetCrowd2.equals("1")){
                            crowd2 = "여유";
                            hasCrowd2 = "Y";
                        }else if(targetCrowd2.equals("2")){
                            crowd2 = "보통";
                            hasCrowd2 = "Y";
                        }else if(targetCrowd2.equals("3")){
                            crowd2 = "혼잡";
                            hasCrowd2 = "Y";
                        }else if(targetCrowd2.equals("4")){
                            crowd2 = "매우혼잡";
                            hasCrowd2 = "Y";
                        }else{
                            crowd2 ="";
                            hasCrowd2 = "N";
                        }
                    }else{
                        crowd2 ="";
                        hasCrowd2 = "N";
                    }

                }
                // The item's stationId, not the requested regionCode, becomes the key part and the
                // first ArrivalInfo argument.
                String locationKey = AppUtils.safeToString(jsonItem.get("stationId"));
                // Only a lowPlate value of "1" marks a bus as "저상"; any other value leaves the
                // mark empty.
                if(isLow1.equals("1"))
                    strIsLow1 = "저상";

                if(isLow2.equals("1"))
                    strIsLow2 = "저상";



                // A route whose first bus has no message is skipped entirely, even when its second
                // bus is known. Keys start with "2_", and an exact repeat replaces the earlier
                // entry.
                if(ArrivalMsg1.length()>0){
                    params.put("2_"+locationKey+"_"+targetRouteId +"_"+remainStation,
                            new ArrivalInfo(locationKey, targetRouteId, ArrivalMsg1, ArrivalMsg2,
                            hasArrivalMsg1, hasArrivalMsg2, crowd1, crowd2, hasCrowd1, hasCrowd2,
                                    StrFirstTime, StrLastTime, "", strIsLow1, strIsLow2,
                            remainStation1, remainStation2));
                }


            });
        }  catch(Exception E){
            E.printStackTrace();

        }
        listener.onProgress(status);
    }

}

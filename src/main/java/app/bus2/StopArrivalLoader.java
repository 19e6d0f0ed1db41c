/*
 * Fetches arrivals for one stop by its arsId and turns each entry of "resultList" into an
 * ArrivalInfo for the next two buses, keyed by region, route and stop order. handleResult cancels
 * any earlier call, enqueues the new one, and sends a successful body to parseJson and everything
 * else to fail; both end in listener.onProgress(status). parseJson splits each arrival message
 * into time text and bracketed stop text, maps congestion codes through congestionText, and
 * formats the first and last bus times.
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

public class StopArrivalLoader extends BaseApiRequest {
    public String regionCode = "";

    @Override
    public void handleResult(String regionCode, String busStopName, String stationId) {
        // Stored for parseJson, which builds every key and ArrivalInfo from it rather than from
        // the stop id.
        this.regionCode = regionCode;

        try {
            // api 요청에 필요한 인자값 설정
            HashMap<String, String> requestParams = new HashMap<>();

            // The stationId argument is the only request parameter, under arsId. regionCode is not
            // sent.
            requestParams.put("arsId", stationId);

            // Retrofit 객체 생성
            this.retrofit = new Retrofit.Builder().baseUrl(ApiKeys.area02_01).build();
            // Retrofit 객체에 api 아답터 연결
            this.handler = retrofit.create(BusApi.class);
            //기존 호출 있으면 취소
            if( call != null ) {
                call.cancel();
            }
            this.handler.fetchStationArrivals(requestParams).request().url().toString();
            call = this.handler.fetchStationArrivals(requestParams);
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    //네트워크 통신을 성공한 경우
                    try {
                        if(response.isSuccessful()){
                            parseJson((ResponseBody) response.body());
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

    /**
     * Maps congestion codes as follows: "3" to "여유", "4" to "보통", and "5" or "6" to "혼잡". Any
     * other code, null included, gives an empty string, which parseJson treats as no congestion
     * info.
     */
    public String congestionText(String item){
        if("3".equals(item)){
            return "여유";
        }else if("4".equals(item)){
            return "보통";
        }else if("5".equals(item) || "6".equals(item)){
            return "혼잡";
        }
        return "";
    }

    public void fail(){
        listener.onProgress(status);
    }

    public void parseJson(ResponseBody apiRes){
        // Cleared first. A parse failure leaves params empty or partly filled, and the listener is
        // still called at the end.
        params.clear();
        try {
            JSONParser parser = new JSONParser();
            JSONObject jsonObj = (JSONObject) parser.parse(apiRes.string());

            //배열을 뽑아낸다
            JSONArray jsonArr = (JSONArray) jsonObj.get("resultList");

            //목록을 반복한다
            jsonArr.forEach((item) -> {

                //json 객체 형태로 캐스팅
                JSONObject jsonItem = (JSONObject) item;
                String targetRouteId = AppUtils.safeToString(jsonItem.get("busRouteId"));
                String arrMsg1 = AppUtils.safeToString(jsonItem.get("arrmsg1"));
                String arrMsg2 = AppUtils.safeToString(jsonItem.get("arrmsg2"));
                String firstBusTime = AppUtils.safeToString(jsonItem.get("firstTm"));
                String lastBusTime = AppUtils.safeToString(jsonItem.get("lastTm"));
                String interval = AppUtils.safeToString(jsonItem.get("term"));
                String isLowBottom1 = AppUtils.safeToString(jsonItem.get("busType1"));
                String isLowBottom2 = AppUtils.safeToString(jsonItem.get("busType2"));
                String congestion1 = AppUtils.safeToString(jsonItem.get("congetion1"));
                String congestion2 = AppUtils.safeToString(jsonItem.get("congetion2"));
                String remainStation = AppUtils.safeToString(jsonItem.get("staOrd"));
                String ArrivalMsg1 = "";
                String RemainStations1 = "";
                String restTime1 = arrMsg1;
                // For example, if the text before the bracket is "3분후", dropping "후" and padding
                // "분" gives "3분 ". The bracket content, with its spaces removed, becomes the
                // stops-remaining text.
                ArrivalMsg1 = AppUtils.beforeBracket(restTime1);
                ArrivalMsg1 = ArrivalMsg1.replace("후", "");
                ArrivalMsg1 = ArrivalMsg1.replace("분", "분 ");
                RemainStations1 = AppUtils.extractBracketContent(restTime1);
                RemainStations1 = RemainStations1.replace(" ", "");

                String ArrivalMsg2 = "";
                String RemainStations2 = "";
                String restTime2 = arrMsg2;
                ArrivalMsg2 = AppUtils.beforeBracket(restTime2);
                ArrivalMsg2 = ArrivalMsg2.replace("후", "");
                ArrivalMsg2 = ArrivalMsg2.replace("분", "분 ");
                RemainStations2 = AppUtils.extractBracketContent(restTime2);
                RemainStations2 = RemainStations2.replace(" ", "");

                String strHasFirst = "Y";
                String strHasSecond = "Y";

                // Only an exact "운행종료" or "출발대기" sets the flag to "N". Any other text, empty
                // included, keeps "Y".
                if(ArrivalMsg1.equals("운행종료") || ArrivalMsg1.equals("출발대기")){
                    strHasFirst = "N";
                }

                if(ArrivalMsg2.equals("운행종료") || ArrivalMsg2.equals("출발대기")){
                    strHasSecond = "N";
                }


                String strIsLow1 = "";
                String strIsLow2 = "";
                if(isLowBottom1.equals("1")){
                    strIsLow1 = "저상";
                }

                if(isLowBottom2.equals("1")){
                    strIsLow2 = "저상";
                }

                String strCrowd1 = "";
                String strCrowd2 = "";
                String hasCrowd1 = "N";
                String hasCrowd2 = "N";

                // An empty result from congestionText leaves both the text and the flag at their
                // defaults.
                if(congestionText(congestion1).length()>0){
                    strCrowd1 = congestionText(congestion1);
                    hasCrowd1 = "Y";
                }

                if(congestionText(congestion2).length()>0){
                    strCrowd2 = congestionText(congestion2);
                    hasCrowd2 = "Y";
                }
                String strFirstBusTime = firstBusTime;
                // Only four-character times go through formatHhMm. Any other length, empty
                // included, is used unchanged.
                if(strFirstBusTime.length()==4){
                    strFirstBusTime = AppUtils.formatHhMm(strFirstBusTime);
                }
                String strLastBusTime = lastBusTime;
                if(strLastBusTime.length()==4){
                    strLastBusTime = AppUtils.formatHhMm(strLastBusTime);
                }
                // Builds the first and last bus summary: formatted times A and B give
                // "[전일]첫차:A~막차:B". The raw term value is passed separately as interval.
                String interVal = "[전일]첫차:"+strFirstBusTime+"~막차:"+strLastBusTime;
                // The key is "1_" plus the region, route id and staOrd. The same route at two stop
                // orders stays separate, while an exact repeat replaces the earlier entry.
                params.put("1_"+regionCode+"_"+targetRouteId+"_"+remainStation, new ArrivalInfo(regionCode, targetRouteId, ArrivalMsg1, ArrivalMsg2,
                        strHasFirst, strHasSecond, strCrowd1, strCrowd2, hasCrowd1,
                        hasCrowd2, strFirstBusTime, strLastBusTime, interval, strIsLow1, strIsLow2,RemainStations1, RemainStations2, interVal));
            });
        }  catch(Exception E){
            E.printStackTrace();
        }
        listener.onProgress(status);
    }

}

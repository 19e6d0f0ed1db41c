/*
 * Requests an HTML arrival page for one id and scrapes each row of the table whose summary is
 * '검색결과' into an ArrivalInfo in params. handleResult cancels any earlier call and enqueues a new
 * one. Success goes to parseHtml, and failures and setup errors go to fail. Both end in
 * listener.onProgress(status), so a listener must be set first.
 */
package app.bus2;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

import app.jallalin.ApiKeys;
import okhttp3.ResponseBody;
import app.network.ArrivalInfo;
import app.network.BaseApiRequest;
import app.network.BusApi;
import app.network.ProgressListener;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HtmlSearchLoader extends BaseApiRequest {
    public String regionCode = "";

    @Override
    public void handleResult(String routeId, String frontRouteName, String directionType){
        // The one argument serves both as the page request id and as the region part of every key
        // and ArrivalInfo built by parseHtml.
        regionCode = routeId;
        try {
            // Retrofit 객체 생성
            this.retrofit = new Retrofit.Builder().baseUrl(ApiKeys.area32).build();
            // Retrofit 객체에 api 아답터 연결
            this.handler = retrofit.create(BusApi.class);
            //기존 호출 있으면 취소
            if( call != null ) {
                call.cancel();
            }
            call = this.handler.fetchArrivalPage(routeId);
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    //네트워크 통신을 성공한 경우
                    try {
                        if(response.isSuccessful()){
                            parseHtml((ResponseBody) response.body());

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

    public void parseHtml(ResponseBody apiRes){
        // Cleared before scraping. An exception in any row stops the loop but keeps the rows
        // already stored, and the listener is still notified.
        params.clear();
        try {
            HtmlCleaner cleaner = new HtmlCleaner();
            TagNode rootNode = cleaner.clean(apiRes.string());

            Object[] tbody = rootNode.evaluateXPath("//table [@summary='검색결과']//tbody//tr");

            for(Object node : tbody){
                // The route id is the row's id attribute up to its first underscore, so "1234_2"
                // gives "1234". The first two font texts found are read as the stop distance and
                // then the minutes.
                TagNode tagNode = (TagNode) node;
                //라우트 아이디
                String targetRouteId = tagNode.getAttributeByName("id").toString().trim().split("_")[0];

                //세부 정보 꺼내기
                Object[] targetRouteInfos =tagNode.evaluateXPath("//td//font");

                //1번째 현재 정류장과의 거리, 2번째 도착 시간
                String restStop = ((TagNode)targetRouteInfos[0]).getText().toString();
                // If fewer than two font nodes are found, this index throws and the catch ends the
                // scrape.
                String restTime = ((TagNode)targetRouteInfos[1]).getText().toString();
                //값이 있는 경우에만 HashMap에 넣기
                if(!restTime.equals("도착정보가없습니다.")){
                    // A row is stored only when its time is neither the no-information text nor
                    // empty.
                    if(restTime.length()>0){
                        String arrivalMsg = "";
                        // "0" becomes "곧 도착", and any other value such as "7" becomes "7분".
                        arrivalMsg = restTime.equals("0")?"곧 도착":restTime+"분";
                        String remainStations = "";

                        remainStations = restStop;
                        // A distance such as "3" becomes "3번째전". The no-information text or an
                        // empty value is stored unchanged.
                        if(!restStop.equals("도착정보가없습니다.")){
                            if(restStop.length()>0){
                                remainStations += "번째전";
                            }
                        }

                        // Keyed by "32_", the id and the route id, so a route id repeated in one
                        // page keeps only its last row.
                        params.put("32_"+regionCode+"_"+targetRouteId, new ArrivalInfo(regionCode, targetRouteId,arrivalMsg, "",
                                "Y", "N", "", "", "N",
                                "N", "", "", "", "", "",
                                remainStations, ""));

                    }
                }
            }

        }  catch(Exception E){
            E.printStackTrace();
        }
        listener.onProgress(status);
    }

}

/*
 * Loads a stop's HTML page from ApiKeys.area20 and scrapes one ArrivalInfo per result-table row
 * into the inherited params map. handleResult cancels any pending call and enqueues getStationPage
 * with the stop id; a successful body goes to parseHtml, which cleans the markup with HtmlCleaner
 * and reads rows by XPath. Keys take the form 20_stopId_routeNum. Every path ends in
 * listener.onProgress(status).
 */
package app.bus2;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

import app.jallalin.ApiKeys;
import app.network.ArrivalInfo;
import app.network.BaseApiRequest;
import app.network.BusApi;
import app.network.ProgressListener;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * HTML 페이지에서 정류장 도착정보를 파싱하는 요청
 */
public class HtmlStopTimeLoader extends BaseApiRequest {

	public String stopId = "";
	
	@Override
	public void handleResult( String stationId, String desc, String res ) {
		stopId = stationId;
		try{
			retrofit = new Retrofit.Builder()
					.baseUrl(ApiKeys.area20)
					.build();
			handler = retrofit.create(BusApi.class);
			
			if(call!=null) call.cancel();
			call = handler.getStationPage(stationId );
			call.enqueue(new Callback() {
    			@Override
    			public void onFailure(Call call, Throwable t) {
    				if (!call.isCanceled()) showError();
    			}

    			@Override
    			public void onResponse(Call call, Response response) {
    				try {
    					if(response.isSuccessful()){
    						ResponseBody responseBody = (ResponseBody) response.body();
    						
    						parseHtml( responseBody);
        				} else {
    						showError();
        				}
    				} catch ( Exception ex ) {
    					ex.printStackTrace();
    				}
    			}
    		});
		} catch ( Exception ex ) {
			showError();
		}
	}

	@Override
	public void setListener( ProgressListener listener ) {
		this.listener = listener;
	}

	public void showError() {
		listener.onProgress(status);
	}

	public void parseHtml( ResponseBody res) {
		params.clear();
		
		try {
			HtmlCleaner tagNode = new HtmlCleaner();
			 TagNode source = tagNode.clean(res.string());
			 Object[] node = null;
			 String xpath = "//table [@summary='검색결과']//tbody//tr";
			 
			 for (Object obj : source.evaluateXPath(xpath)) {
				 TagNode root_node = (TagNode) obj;
				 
				 // The route number is the part of the row id before its first underscore, e.g.
				 // "12_ab" gives "12"; an id with no underscore throws and ends the parse in the
				 // catch.
				 String routeNum = root_node.getAttributeByName("id").toString().trim();
				 routeNum = routeNum.substring(0, routeNum.indexOf("_"));
				 
				 // node[0] and node[1] are read below, so fewer than two font cells throws and
				 // ends the parse in the catch.
				 node = root_node.evaluateXPath("//td//font");
				 // 첫 칸은 남은 정류장 수 또는 상태 문구, 둘째 칸은 남은 시간
				 String remain_sta_cnt = ((TagNode)node[0]).getText().toString().trim().replaceAll(" ", "");
				 String remain_time = ((TagNode)node[1]).getText().toString().trim();
				 
				 String showTime = "";
				 String show = "";
				 // Three cases: no info leaves show empty so the row is skipped; "차고지대기" keeps
				 // that text with show "N"; otherwise show is "Y" and the time becomes "곧 도착" or
				 // minutes plus "분", with "번째전" added to a nonempty stop count.
				 if ( remain_sta_cnt.equals("도착예정정보없음") ) {
					showTime = "";
					show = "";
					remain_sta_cnt = "";
				 } else if ( remain_sta_cnt.equals("차고지대기") ) {
					 showTime = "차고지대기";
					 remain_sta_cnt = "";
				    	show = "N";
				 } else {
			
					 if ( remain_time.equals("잠시후 도착") ) {
				    		remain_sta_cnt = "";
				    		showTime = "곧 도착";
				    	} else {
				    		showTime = remain_time + "분";
					    	if ( remain_sta_cnt.length() > 0 ) {
					    		remain_sta_cnt = remain_sta_cnt + "번째전";
					    	}
				    	}
					 show = "Y";
				 }
				    
				    // Only rows with a show flag of "Y" or "N" are stored.
				    if ( show.length() > 0 ) {
				    	String key = 20 +"_" + stopId + "_" + routeNum;
				    	ArrivalInfo newInfo = new ArrivalInfo( 
				    				stopId, 
				    				routeNum, 
				    				showTime, 
				    				"",
				    				show,
				    				"N",
				    				"",
				    				"",
				    				"N",
				    				"N",
				    				"",
				    				"",
				    				"",
				    				"",
				    				"", 
				    				remain_sta_cnt,
				    				""
				    				);

				    	// put replaces any earlier row stored under the same key.
				    	params.put(key,
				    			newInfo
				    			);
				    }

			 }
		} catch ( Exception ex ) {
			ex.printStackTrace();
		}
		
		listener.onProgress( status );
	}
}

/*
 * Fetches section arrival data as JSON from the base URL given to the constructor and stores rows
 * of section type "2" in the inherited params map under keyPrefix_stopId_routeId. handleResult
 * sends stop_id and locale "ko", cancels any pending call and enqueues a new one whose successful
 * body goes to parseSections. Each stored row is merged through EntryMerger, so several rows for
 * one route share one key. Success, failure and parse errors all end in
 * listener.onProgress(status).
 */
package app.bus2;

import java.util.HashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import app.network.RetrofitFactory;
import app.network.ArrivalInfo;
import app.network.BaseApiRequest;
import app.network.BusApi;
import app.network.EntryMerger;
import app.network.ProgressListener;
import app.util.AppUtils;
import app.util.TimeParser;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 구간 도착정보를 가져오는 요청
 */
public class MuanRouteSectionLoader extends BaseApiRequest {
	public String stopId = "";
	public String apiKey;
	public String baseUrl;
	public String keyPrefix;

	public MuanRouteSectionLoader( String apiKey, String baseUrl, String keyPrefix ) {
		this.apiKey = apiKey;
		this.baseUrl = baseUrl;
		this.keyPrefix = keyPrefix;
	}
	
	@Override
	public void handleResult( String stationId, String desc, String res ) {
		stopId = stationId;
		try{
			
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("stop_id", stationId);
			params.put("locale", "ko");
			// The base URL comes from the constructor, so the caller chooses the endpoint.
			retrofit = new RetrofitFactory(baseUrl).build();
			handler = retrofit.create(BusApi.class);
			
			if(call!=null) call.cancel();
			// This call's URL is computed and discarded; the enqueued call is created on the next
			// line.
			handler.getSectionInfo( params).request().url().toString();
			call = handler.getSectionInfo(params);
			call.enqueue(new Callback() {
    			@Override
    			public void onFailure(Call call, Throwable t) {
    				if (!call.isCanceled()) showError();
    			}

    			@Override
    			public void onResponse(Call call, Response response) {
    				try {
    					// An unsuccessful response is not parsed; showError reports it to the listener.
    					if(response.isSuccessful()){
    						ResponseBody responseBody = (ResponseBody) response.body();
    						
    						parseSections( responseBody);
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

	public void parseSections( ResponseBody res ) {
		params.clear();
		try {
			JSONParser parser = new JSONParser();
			JSONObject obj = (JSONObject)parser.parse( res.string() );
			JSONArray arr = (JSONArray)obj.get("resultList");
			
			for ( Object o : arr ) {                    
				
				    String sec_type = AppUtils.safeToString(((JSONObject)o).get("RSEC_CODE"));
					String route_id = AppUtils.safeToString(((JSONObject)o).get("ROUTE_ID"));
					String stop_id = AppUtils.safeToString(((JSONObject)o).get("STOP_ID"));
					
					String remain_time = AppUtils.safeToString(((JSONObject)o).get("RSEC_VAL"));
					String remain_sta_cnt = AppUtils.safeToString(((JSONObject)o).get("RSTOP_VAL"));
					
					// RSEC_VAL is reshaped for TimeParser for every row before the type check,
					// e.g. "5" becomes "5:00".
					int remainMin = TimeParser.parseMinutes(remain_time + ":00");
					
					// The key uses the row's STOP_ID, not the requested stopId.
					String key = keyPrefix + "_" + stop_id + "_" + route_id;
					
					// Only section type "2" is stored; the raw numbers gain suffixes, e.g.
					// RSEC_VAL "5" and RSTOP_VAL "3" become "5분" and "3번째전".
					if( sec_type.equals("2") ){
						remain_time = remain_time + "분";
						remain_sta_cnt = remain_sta_cnt + "번째전";
						
						ArrivalInfo newInfo = new ArrivalInfo( 
													stop_id, 
													route_id, 
													remain_time, 
													"",
													"Y",
													"N",
													"",
													"",
													"N",
													"",
													"",
													"",
													"",
													remainMin,
													9999,
													"",
													"",
													remain_sta_cnt,
													"",
													"",
													""
													);
						params = EntryMerger.mergeEntry(params, newInfo, key);
					} 
			}
		} catch ( Exception ex ) {
			ex.printStackTrace();
		}
		
		// Also reached after a parse error, with the entries merged before it.
		listener.onProgress( status );
	}
}

/*
 * Requests a stop's arrival list as a JSON array and turns each upcoming bus into an ArrivalInfo
 * merged into the inherited params map under keyPrefix_stopId_routeId. handleResult records the
 * stop id, builds a client on ApiKeys.tsCall, cancels any call still pending and enqueues a new
 * one; the callback hands a successful body to parseArrivals. Errors and finished parses both end
 * in listener.onProgress(status), so setListener has to be called before handleResult.
 */
package app.bus2;

import java.util.HashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import app.jallalin.ApiKeys;
import app.network.RetrofitFactory;
import app.network.ArrivalInfo;
import app.network.BaseApiRequest;
import app.network.BusApi;
import app.network.EntryMerger;
import app.network.ProgressListener;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.TimeParser;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 정류장 도착정보(JSON 배열)를 가져오는 요청
 */
public class ArrivalInfoLoader extends BaseApiRequest   {

	/**
	 * Set by handleResult and read later by parseArrivals when it builds keys, so it names the
	 * stop of the latest request.
	 */
	public String stopId = "";
	public String apiKey;
	public String keyPrefix;
	
	public ArrivalInfoLoader( String apiKey, String keyPrefix ) {
		this.apiKey = apiKey;
		this.keyPrefix = keyPrefix;
	}
	
	@Override
	public void handleResult( String stationId, String desc, String res ) {
		stopId = stationId;
		try{
			
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("station_id", stationId);
			retrofit = new RetrofitFactory(ApiKeys.tsCall).build();
			handler = retrofit.create(BusApi.class);
			
			// Cancelling the earlier call makes its onFailure see isCanceled() and skip showError,
			// so a superseded request does not report an error.
			if(call!=null) call.cancel();
			// This Call is built only to read its request URL for the log; the call that is
			// enqueued is created on the next line.
			String url = handler.getStationArrivals( params).request().url().toString();
			AppLogger.logDebug("bus", "URL:" + url);
			call = handler.getStationArrivals(params);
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
    						
    						parseArrivals( responseBody);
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

	public void parseArrivals( ResponseBody res) {
		params.clear();
		
		try {
			JSONParser parser = new JSONParser();
			JSONArray obj = (JSONArray)parser.parse( res.string() );

			for ( Object o : obj ) {                    

					String route_id = AppUtils.safeToString(((JSONObject)o).get("route_id"));
					String arr_info = AppUtils.safeToString(((JSONObject)o).get("arr_info"));
					String remain_sta_cnt = AppUtils.safeToString(((JSONObject)o).get("remain_sta_cnt"));
					
					// arr_info and remain_sta_cnt hold comma-separated lists matched by position;
					// spaces are removed first, so "3분, 12분" gives {"3분","12분"}.
					String[] splittedArr = arr_info.replaceAll(" ", "").split(",");
					String[] splittedStaCnt = remain_sta_cnt.replaceAll(" ", "").split(",");
					for ( int i=0; i<splittedArr.length; i++ ) {
						// Entries reading exactly "0분" add no ArrivalInfo.
						if ( !splittedArr[i].equals("0분")) {
							String arrivalTime = splittedArr[i];
							String arrivalStaCnt = splittedStaCnt[i];
							
							arrivalStaCnt = arrivalStaCnt + "번째전";
							// The minute text is reshaped for TimeParser, e.g. "12분" becomes
							// "12:00".
							int minute = TimeParser.parseMinutes(arrivalTime.replace("분", "") + ":00"); 
							
							String keyString = keyPrefix +"_" + stopId + "_" + route_id;
							// Every arrival on one route shares one key, so mergeEntry receives
							// them one after another for that key, and the map it returns replaces
							// params.
							params = EntryMerger.mergeEntry(
									params,
									new ArrivalInfo( 
											stopId, 
											route_id, 
											arrivalTime, 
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
											minute,
											9999,
											"",
											"",
											arrivalStaCnt,
											"",
											"",
											""
											)
									, keyString);    
						}
					}            
			}

		} catch ( Exception ex ) {
			ex.printStackTrace();
		}
		// Also reached after a parse error, since the catch only prints the trace; entries stored
		// before the error remain.
		listener.onProgress( status );
	}
}

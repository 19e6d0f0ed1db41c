/*
 * Fetches a stop's route list and arrival list in one JSON response from ApiKeys.area23_01 and
 * combines them into ArrivalInfo entries in the inherited params map. handleResult sends the type,
 * value1 and value2 query values, cancels any pending call and enqueues a new one whose successful
 * body goes to parseBusLines. parseBusLines first maps each route number to its route id from
 * busLineList, then walks busArriveList and looks up the id for each arrival there. Success,
 * failure and parse errors all end in listener.onProgress(status).
 */
package app.bus2;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import app.jallalin.ApiKeys;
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
import retrofit2.Retrofit;

/**
 * 정류장 버스노선 목록과 도착목록을 가져와 합치는 요청
 */
public class BusLineLoader extends BaseApiRequest {

	public String stopId = "";
	
	@Override
	public void handleResult( String stationId, String desc, String res ) {
		stopId = stationId;
		try{
			
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("type", "busstation");
			params.put("value1", stationId);
			params.put("value2", "");
			// This client is built directly from the base URL with Retrofit.Builder rather than
			// through RetrofitFactory.
			retrofit = new Retrofit.Builder()
					.baseUrl(ApiKeys.area23_01)
					.build();
			handler = retrofit.create(BusApi.class);
			
			if(call!=null) call.cancel();
			// Built only to log its URL, at error level; the enqueued call is created separately
			// below.
			String url = handler.getBusStationInfo( params).request().url().toString();
	     	AppLogger.logError("bus", "URL:" + url);
			call = handler.getBusStationInfo(params);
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
    						
    						parseBusLines( responseBody);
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

	/**
	 * params is cleared first, so entries from an earlier response are not merged with the new ones.
	 */
	public void parseBusLines( ResponseBody res) {
		params.clear();
		try {
			JSONParser parser = new JSONParser();
			JSONObject res2 = (JSONObject)parser.parse( res.string() );
			
			JSONObject obj = (JSONObject)res2.get("result");
			JSONArray busLineList = (JSONArray)obj.get( "busLineList" );
			JSONArray busArriveList = (JSONArray)obj.get( "busArriveList" );
			
			// Keyed by route number, so if two lines share a number the id read later wins.
			Map<String,String> routeNumberMap = new HashMap<>();
			
			for ( Object o : busLineList ) {                    
				String busLineId = AppUtils.safeToString(((JSONObject)o).get("BUSLINEID"));
				String busLineNo = AppUtils.safeToString(((JSONObject)o).get("BUSLINENO"));
				routeNumberMap.put(busLineNo, busLineId );
			}
			

			for ( Object o : busArriveList ) {                    

				String busStopId = AppUtils.safeToString(((JSONObject)o).get("BUSSTOPID"));
				String timeGap = AppUtils.safeToString(((JSONObject)o).get("TIMEGAP"));
				String busStopGap = AppUtils.safeToString(((JSONObject)o).get("BUSSTOPGAP"));
				String busLineNo = AppUtils.safeToString(((JSONObject)o).get("BUSLINENO"));
				
				// Arrival rows carry the route number with markup; tags are stripped and
				// AppUtils.beforeParen is applied so the text can match the numbers taken from
				// busLineList.
				busLineNo = busLineNo.replaceAll("<[^>]*>", ""); //tag 제거
				busLineNo = AppUtils.beforeParen(busLineNo);

                int convertedMin = 0;
				// The two status words are shown as "곧 도착" and keep convertedMin at 0; any other
				// text is read as minutes, e.g. "7분" becomes "7:00", and a value TimeParser
				// rejects also leaves 0.
				if ( "전전".equals(timeGap) || "전".equals(timeGap)) {
					timeGap = "곧 도착";
				} else {
                    try{
                        convertedMin = TimeParser.parseMinutes( timeGap.replace("분", "") + ":00");
                    }catch(Exception exx) {
                        convertedMin = 0;
                    }
				}
			
				// An empty stop gap stays empty instead of becoming a bare suffix.
				if ( busStopGap.length() > 0 ) {
					busStopGap = busStopGap + "번째전";
				}
				String routeId = routeNumberMap.get(busLineNo);
				// The key uses the row's BUSSTOPID, not stopId, with the fixed prefix 23.
				String key = "23" +"_" + busStopId + "_" + routeId;

            // Arrivals whose route number has no id in busLineList are dropped.
            if ( routeId != null ) {
                params = EntryMerger.mergeEntry(params, new ArrivalInfo(
                         busStopId, 
                         routeId, 
                         timeGap+"", 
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
                         convertedMin,
                         9999,
                         "",
                         "",
                         busStopGap, 
                         "",
                         "",
                         ""
                        ), key);
             }

		}
		} catch ( Exception ex ) {
			ex.printStackTrace();
		}
		// Runs after parse errors as well, with whatever entries were merged before the error.
		listener.onProgress( status );
	}
}

/*
 * Fetches a stop's route arrivals as JSON through HttpCallbackClient and keeps up to two buses per
 * route in the inherited params map, keyed 19_stopId_routeId. handleResult records the stop id and
 * sends the request; the callback passes a successful reply to parseRoutes. parseRoutes keeps only
 * rows of provide type "3": the first row for a route creates its ArrivalInfo, and each later row
 * is compared with the stored first value to decide which slot it fills. Every path ends in
 * listener.onProgress(status).
 */
package app.bus2;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import app.jallalin.ApiKeys;
import app.http.HttpCallbackClient;
import app.network.ArrivalInfo;
import app.network.BaseApiRequest;
import app.network.ProgressListener;
import app.util.AppLogger;
import app.util.AppUtils;

/**
 * 정류장 노선별 도착정보를 가져와 누적하는 요청
 */
public class StopRouteLoader extends BaseApiRequest {
    
	public String stopId = "";
	
	@Override
	public void handleResult( String stationId, String desc, String res ) {
		stopId = stationId;
		try{
			// The request asks for one stop with the query "stopId=<id>". The response is parsed
			// in onSuccess. Failures and error replies reach showError through onError.
			HttpCallbackClient.request(ApiKeys.area19, "stopId=" + stationId, new HttpCallbackClient.StringCallback() {
			    @Override
			    public void onError(Exception e) {
			        e.printStackTrace();
			        showError();
			    }

			    @Override
			    public void onSuccess(String data) {
			        parseRoutes( data );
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

	public void parseRoutes( String res ) {
		// Clearing first means each response rebuilds the map rather than adding to the previous
		// one.
		params.clear();
		try {
			JSONParser parser = new JSONParser();
			JSONObject obj = (JSONObject)parser.parse( res );
			JSONArray arr = (JSONArray)obj.get("resultList");
			
			for ( Object o : arr ) {                    

				String route_id = AppUtils.safeToString(((JSONObject)o).get("ROUTE_ID"));
				String provide_type = AppUtils.safeToString(((JSONObject)o).get("PROVIDE_TYPE"));
				String remain_sta_cnt = AppUtils.safeToString(((JSONObject)o).get("RSTOP"));
				String remain_time = AppUtils.safeToString(((JSONObject)o).get("RTIME"));
				String last_stop_name = AppUtils.safeToString(((JSONObject)o).get("LAST_STOP_NAME"));
				
				// Rows of any other provide type are skipped.
				if ( provide_type.equals("3") ) {
					String showTime;
	    			// RTIME "0" shows "곧 도착"; other values get "분", e.g. "4" becomes "4분". Both
	    			// add "번째전" to the stop count.
	    			if ( remain_time.equals("0") ) {
	    				showTime = "곧 도착";
	    				remain_sta_cnt = remain_sta_cnt + "번째전";
	    			} else {
	    				showTime = remain_time + "분";
	    				remain_sta_cnt = remain_sta_cnt + "번째전";
	    			}
	    			
	    			if ( last_stop_name.length() > 0 ) {
	    				
	    			}
	    			
	    			// The prefix is the fixed 19 with the requested stopId, not a value from the
	    			// row.
	    			String pre_key_string = "19" + "_" + stopId + "_" ;
					AppLogger.logDebug( "busttest","pre_key_string : " + pre_key_string + route_id);
	    			if ( params.containsKey(pre_key_string + route_id)) {
	    				// Worked case: stored first value 5; RTIME "3" gives 3 < 5, so the
	    				// 5-minute bus moves to second and 3 becomes first, while RTIME "8"
	    				// overwrites the second slot with 8.
	    				int prevMin = params.get(pre_key_string + route_id).getFirstArrivalValue();
	    				
	    				int prefixMin = AppUtils.parseLeadingInt(remain_time);
	    				
	    				// A value at or above the stored minute overwrites the second bus. A
	    				// smaller value moves the first bus to the second slot and takes the
	    				// first.
	    				if ( prefixMin >= prevMin ) {
	    					params.get(pre_key_string + route_id).setSecondArrivalMessage(showTime);
	    					params.get(pre_key_string + route_id).setSecondStationCount(remain_sta_cnt + "");
	    					params.get(pre_key_string + route_id).setSecondArrivalFlag("Y");
	    					params.get(pre_key_string + route_id).setSecondArrivalValue(prefixMin);
	    					
	    				} else
	    				{
	    					// 새 도착시간이 저장된 시간보다 짧은 경우
	    					params.get(pre_key_string + route_id).setSecondArrivalMessage(params.get(pre_key_string + route_id).getFirstArrivalMessage());
	    					params.get(pre_key_string + route_id).setSecondStationCount(params.get(pre_key_string + route_id).getFirstStationCount());
	    					params.get(pre_key_string + route_id).setSecondArrivalFlag(
	    							params.get(pre_key_string + route_id).getFirstArrivalFlag());					
	    					params.get(pre_key_string + route_id).setSecondArrivalValue(
	    							params.get(pre_key_string + route_id).getFirstArrivalValue());

							//다음정보 저장
	    					params.get(pre_key_string + route_id).setFirstArrivalMessage(showTime);
	    					params.get(pre_key_string + route_id).setFirstStationCount(remain_sta_cnt+ "");
	    					params.get(pre_key_string + route_id).setFirstArrivalFlag("Y");
	    					params.get(pre_key_string + route_id).setFirstArrivalValue(prefixMin);
	    				}
	    				
	    			} else {    
						// 이전 정보가 없다면
						String busnumber = "";

						ArrivalInfo data = new ArrivalInfo( 
											stopId,
											route_id,
											showTime,
											busnumber,
											"Y",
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
											remain_sta_cnt + "",
											""
											);
						
						// Later rows for this route find this key and go through the comparison
						// above.
						params.put( pre_key_string + route_id, data);
						// The first row for a route records its leading-digit minute as its first
						// value.
						int second = AppUtils.parseLeadingInt(remain_time);
	    				params.get(pre_key_string + route_id).setFirstArrivalValue(second );
	    				
	    			}
				}
			}
		} catch ( Exception ex ) {
			ex.printStackTrace();
		}
		
		// Runs after parse errors too, with the entries built before the error.
		listener.onProgress( status );
	}	
}

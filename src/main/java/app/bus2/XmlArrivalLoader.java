/*
 * Fetches a stop's arrival list as XML from ApiKeys.targoCall and keeps up to two arrivals per
 * route, ordered by arrtime, in the inherited params map under keyPrefix_stopId_routeId.
 * handleResult calls getArrivalList with the constructor's apiKey, the stop id prefixed by
 * routePrefix, a fixed "1000" and the service key, and a successful body goes to parseXml.
 * parseXml streams the document with XmlPullParser, collecting fields as text events arrive and
 * acting at each closing item tag, after which the fields are reset. Each item either creates an
 * entry or is compared with the stored first and second arrivals. Every path ends in
 * listener.onProgress(status).
 */
package app.bus2;

import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import app.jallalin.ApiKeys;
import app.network.ArrivalInfo;
import app.network.BaseApiRequest;
import app.network.BusApi;
import app.network.ProgressListener;
import app.util.AppUtils;
import app.util.EventLogger;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * XML형식의 도착정보를 가져오는 요청
 */
public class XmlArrivalLoader extends BaseApiRequest {
    
	public String stopId = "";
	public String apiKey;
	/**
	 * Prepended to the stop id in the request and stripped from each routeid before that id is
	 * used in a key.
	 */
	public String routePrefix;
	public String keyPrefix;
	
	
	public XmlArrivalLoader( String apiKey, String routePrefix, String keyPrefix ) {
		this.apiKey = apiKey;
		this.routePrefix = routePrefix;
		this.keyPrefix = keyPrefix; 
	}
	
	@Override
	public void handleResult( String stationId, String desc, String res ) {
		stopId = stationId;
		try{
			retrofit = new Retrofit.Builder()
					.baseUrl(ApiKeys.targoCall)
					.build();
			handler = retrofit.create(BusApi.class);
			if(call!=null) call.cancel();
			
			call = handler.getArrivalList(apiKey, routePrefix + stationId, "1000",ApiKeys.serviceKey);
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
    						
    						parseXml( responseBody);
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

	public void parseXml( ResponseBody respone ) {
		Objects.toString(respone);
		
		// Clearing first means each response rebuilds the map rather than adding to the previous
		// one.
		params.clear();
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput( respone.byteStream(), null );
			
			// Parser state shared across events: title1 names the open tag, and the other fields
			// hold the current item's values until its item end tag.
			String title1 = "";
			String routeid = "";
			String arrtime = "";
			String arrprevstationcnt = "";
			String vehicletp = "";
			
			// Returns the type of current event: START_TAG, END_TAG, etc..
			int eventType = xpp.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					// title1 holds the open tag until it closes, and the text events inside it are
					// assigned to it.
					title1 = xpp.getName();
				} else if (eventType == XmlPullParser.TEXT) {
					if (title1.equals("nodeid")) {
						// 정류장 ID는 사용하지 않는다
					} else if (title1.equals("routeid")) {
						routeid = xpp.getText();
					} else if (title1.equals("arrtime")) {
						arrtime = xpp.getText();
					} else if (title1.equals("arrprevstationcnt")) {
						arrprevstationcnt = xpp.getText();
					} else if (title1.equals("routeno")) {
						xpp.getText();
					} else if (title1.equals("vehicletp")) {
						vehicletp = xpp.getText();
					}
				} else if(eventType == XmlPullParser.END_TAG) {
					String endName = xpp.getName();
					// Clearing title1 at every end tag keeps whitespace text between tags from
					// being written into the last field read.
					title1 = "";
					if ( endName.equals("item")) {
						// 파싱이 끝남
						String checkRouteId = routeid.replace( routePrefix, "");
						
						String showTime = "";
						
						// An empty arrtime, or arrtime "0" with one stop left, clears both fields,
						// so the arrtime length check below skips the item.
						if ( (arrtime.trim().length() == 0)
								|| (arrtime.trim().equals("0") && arrprevstationcnt.equals("1"))
								) {
							// 도착시간이 없거나 이미 도착한 경우는 저장하지 않는다
							arrtime = "";
							arrprevstationcnt = "";
						} else {
							
							// Values up to 60 show "곧 도착"; larger ones are formatted by
							// AppUtils.formatMinSec. A non-numeric arrtime throws and ends the
							// parse in the catch.
							if ( Integer.parseInt(arrtime) <= 60 ) {
								showTime = "곧 도착";
							} else {
								showTime = AppUtils.formatMinSec(arrtime);
							}

							if ( arrprevstationcnt.length() > 0 ) {
								// Parsing and printing again normalises the count, e.g. "03"
								// becomes "3번째전".
								int prevCnt = Integer.parseInt( arrprevstationcnt );
								arrprevstationcnt = Integer.toString(prevCnt) + "번째전";
							}
						}
						
						
						if ( arrtime.length() > 0 ) {
							String pre_key_string = keyPrefix+"_" + stopId + "_"; 

							// Logs the key of each item that passed the arrtime check.
							EventLogger.logEvent("BUSDATACHECK_StationTimeCheck(StationTime_Tage)",
							"BusLocationCheck(BusLocation  실시간정보)" + "key_value" + "=" + pre_key_string + checkRouteId );
							
							if ( params.containsKey(pre_key_string + checkRouteId)) {
			    				// Worked case: stored first 300 and second 500; a new 200 moves
			    				// 300 to second and becomes first, 400 replaces the 500 second,
			    				// 600 is dropped, and 300 changes nothing.
			    				int prevminute = params.get(pre_key_string + checkRouteId).getFirstArrivalValue();

								//다음정보
			    				int prev2minute = params.get(pre_key_string + checkRouteId).getSecondArrivalValue();
			    				String showNext = params.get(pre_key_string + checkRouteId).getSecondArrivalFlag();
			    				
			    				// nowMinute is the raw arrtime, in the same unit that a first
			    				// entry stores as its first value.
			    				int nowMinute = Integer.parseInt( arrtime);
								
			    				// A smaller value moves the stored first bus to the second slot and
			    				// takes the first. An equal value changes nothing.
			    				if ( nowMinute < prevminute ) {
			    					//1 현재시간정보가 저장되려는 정보보다 짧다면
			    					params.get(pre_key_string + checkRouteId).setSecondArrivalMessage(params.get(pre_key_string + checkRouteId).getFirstArrivalMessage());
			    					params.get(pre_key_string + checkRouteId).setSecondArrivalValue(params.get(pre_key_string + checkRouteId).getFirstArrivalValue());
			    					params.get(pre_key_string + checkRouteId).setSecondStationCount(params.get(pre_key_string + checkRouteId).getFirstStationCount());
			    					params.get(pre_key_string + checkRouteId).setSecondArrivalFlag("Y");
			    					
									// The low-floor mark moves with the first bus into the second
									// slot.
									params.get(pre_key_string + checkRouteId).setSecondLowFloor(
			    							params.get(pre_key_string + checkRouteId).getFirstLowFloor());
			    					
			    					params.get(pre_key_string + checkRouteId).setFirstArrivalMessage(showTime);
			    					params.get(pre_key_string + checkRouteId).setFirstArrivalValue(nowMinute);
			    					params.get(pre_key_string + checkRouteId).setFirstStationCount(arrprevstationcnt);
			    					params.get(pre_key_string + checkRouteId).setFirstArrivalFlag("Y");

			    					// Only the vehicle type "저상버스" sets the low-floor mark.
			    					if(vehicletp.equals("저상버스")){
										params.get(pre_key_string + checkRouteId).setFirstLowFloor("저상");
									}
			    				} else if ( nowMinute > prevminute ) {
			    					//2 이미 저장되어있는 정보보다 현재 시간이 긴 경우
			    								    					
			    					//2-1 다음정보가 있는 경우
			    					if ( showNext.equals("Y")) {
			    						
			    						// 다음정보보다 짧거나 같을 때만 갱신한다
			    						if ( nowMinute <= prev2minute ) {
			    							// A larger value replaces the second bus only when it
			    							// does not exceed it.
			    							params.get(pre_key_string + checkRouteId).setSecondArrivalMessage(showTime);
			    							params.get(pre_key_string + checkRouteId).setSecondArrivalValue(nowMinute);
			    							params.get(pre_key_string + checkRouteId).setSecondStationCount(arrprevstationcnt);
			    							params.get(pre_key_string + checkRouteId).setSecondArrivalFlag("Y");

			    							if(vehicletp.equals("저상버스")){
												params.get(pre_key_string + checkRouteId).setSecondLowFloor("저상");
											}
			    						}
			    					} 
			    					else{ 
			    						//3 다음정보가 없으면 현재 정보만 저장한다
				    					params.get(pre_key_string + checkRouteId).setSecondArrivalMessage(showTime);
				    					// With no second bus stored, the larger value becomes
				    					// the second.
				    					params.get(pre_key_string + checkRouteId).setSecondArrivalValue(nowMinute);
				    					params.get(pre_key_string + checkRouteId).setSecondStationCount(arrprevstationcnt);
				    					params.get(pre_key_string + checkRouteId).setSecondArrivalFlag("Y");

										if(vehicletp.equals("저상버스")){
											params.get(pre_key_string + checkRouteId).setSecondLowFloor("저상");
										}
			    					}
			    				}
														
			    			} else {    
			    				// 처음 저장되는 정보
									params.put( pre_key_string + checkRouteId,
									new ArrivalInfo(
	    							stopId,
	    							checkRouteId,
	    							showTime + "",
	    							"",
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
	    							arrprevstationcnt + "",
	    							""
	    							));

							//다음시간
			    				params.get(pre_key_string + checkRouteId).setFirstArrivalValue( Integer.parseInt( arrtime ) );

								// A new entry is marked low-floor only for vehicle type "저상버스".
								if(vehicletp.equals("저상버스")){
									params.get(pre_key_string + checkRouteId).setFirstLowFloor("저상");
								}
		    				}
						
						}
						
			    		
					// Resetting after each item keeps its fields out of the next one, e.g. an item
					// with no vehicletp would otherwise take the previous bus's type.
					title1 = "";
					routeid = "";
					arrtime = "";
					arrprevstationcnt = "";
					vehicletp = "";
					}
				}
				
				// Advances to the next event; the loop stops at END_DOCUMENT.
				eventType = xpp.next();
			}
		} catch ( Exception ex ) {
			ex.printStackTrace();
		}
		
		
		// Also reached when parsing throws, with the entries stored before the error.
		listener.onProgress( status );
	}
}

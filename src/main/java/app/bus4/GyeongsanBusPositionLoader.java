/*
 * Fetches live bus positions for one line, split into forward and reverse directions, and rebuilds
 * routeMap keyed by stop id. requestLocation sends the line id as BUSLINEID, logs the request URL,
 * cancels any pending call and enqueues the request. parsePositions reads result.forwardPosition,
 * then result.reversePosition, and calls callback.onDataReceived, as failures also do.
 */
package app.bus4;

import java.util.HashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import app.bus.BusArrival;
import app.bus.BusCallback;
import app.bus.BusRouteApi;
import app.bus.BusService;
import app.jallalin.ApiKeys;
import app.util.AppLogger;
import app.util.AppUtils;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class GyeongsanBusPositionLoader extends BusService {
    public String lineId = "";
    @Override
    public void requestRoute(String cityCode, String routeId, String orderId){
    }
    @Override
    public void requestLocation(String cityCode, String lineId, String nodeId, String nodeOrder){
        this.lineId = lineId;
        try{
            HashMap<String,String> paramData = new HashMap<>();
            paramData.put("BUSLINEID", lineId);
            retrofit = new Retrofit.Builder().baseUrl(ApiKeys.area23_01).build();
            api = retrofit.create(BusRouteApi.class);
            if(call != null) call.cancel();
            // This Call is made only to log its URL and is never run; the enqueued Call is built
            // two lines below.
            String apiUrl = api.postBusLineNodeList(paramData).request().url().toString();
            AppLogger.logDebug("APPLOG", "URL:" + apiUrl);
            call = api.postBusLineNodeList(paramData);
            call.enqueue(new Callback(){
                 @Override
        public void onFailure(Call call, Throwable t) {
            if (!call.isCanceled()) notifyFailure();
        }
				@Override
				public void onResponse(Call call, Response response) {
					try{
						if(response.isSuccessful()){
							final ResponseBody result = (ResponseBody)response.body();
							parsePositions(result);
						}
						else {
							notifyFailure();
						}
					}
					catch(Exception e){e.printStackTrace();}
				}
			});

		}catch(Exception ex){
			notifyFailure();
		}
	}
	@Override
	public void setCallback(BusCallback e) {
		callback = e;
	}
	public void notifyFailure() {
		callback.onDataReceived();
	}
	public void parsePositions(ResponseBody response)
	{
		routeMap.clear();
        try {
            JSONObject jsonObj = (JSONObject)new JSONParser().parse(response.string());
            // A missing result object or forwardPosition array throws into the catch with routeMap
            // still empty. A missing reversePosition throws only after the forward buses have been
            // added.
            JSONObject subObj = (JSONObject) jsonObj.get("result");
            JSONArray jArrayA = (JSONArray) subObj.get("forwardPosition");
            JSONArray jArrayB = (JSONArray) subObj.get("reversePosition");
            for (int i = 0; i < jArrayA.size(); i++) {
                String nodeId = app.util.AppUtils.safeToString(((JSONObject) jArrayA.get(i)).get("BUSSTOPID"));
                String plainNo = app.util.AppUtils.safeToString(((JSONObject) jArrayA.get(i)).get("CARNO"));
                String lowFlag = AppUtils.safeToString(((JSONObject) jArrayA.get(i)).get("BUSTYPE"));
                String lowFlagTxt = "";
                // Only a BUSTYPE of exactly "D" marks the bus as low floor; comparing from the
                // literal's side also works when the value is null.
                if("D".equals(lowFlag)){
                    lowFlagTxt = "저상";
                }
                // Only the first bus seen at a stop is kept. Unlike the other loaders, no bottom
                // slot is filled, so later buses at that stop are dropped.
                if (!routeMap.containsKey(nodeId)) {
                    // The plate is used whole, and the node order is left empty.
                    BusArrival e = new BusArrival(lineId, nodeId, "", "Y", plainNo, lowFlagTxt, "", "", "", "", "", "", "", "", "", "", "", "");
                    routeMap.put(nodeId, e);
                }
            }
            for (int i = 0; i < jArrayB.size(); i++) {
                String nodeId = app.util.AppUtils.safeToString(((JSONObject) jArrayB.get(i)).get("BUSSTOPID"));
                String plainNo = AppUtils.safeToString(((JSONObject) jArrayB.get(i)).get("CARNO"));
                String lowFlag = AppUtils.safeToString(((JSONObject) jArrayB.get(i)).get("BUSTYPE"));
                String lowFlagTxt = "";
                if("D".equals(lowFlag)){
                    lowFlagTxt = "저상";
                }
                // Forward buses were added first, so a stop present in both directions keeps its
                // forward bus; e.g. stop "100" in both lists holds the forward plate.
                if (!routeMap.containsKey(nodeId)) {
                    BusArrival e = new BusArrival(lineId, nodeId, "", "Y", plainNo, lowFlagTxt, "", "", "", "", "", "", "", "", "", "", "", "");
                    routeMap.put(nodeId, e);
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        callback.onDataReceived();
    }
}

/*
 * Fetches live bus positions for one route as JSON and merges each reported bus into routeMap
 * through BusRouteMerger. requestLocation builds its client with RetrofitFactory, logs the request
 * URL, cancels any pending call and enqueues getRealtimeBusLoc. parseBidStandards reads the rows
 * array and then calls callback.onDataReceived, and each reported failure ends in that same
 * callback.
 */
package app.bus4;

import java.util.HashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import app.bus.BusArrival;
import app.bus.BusCallback;
import app.bus.BusRouteApi;
import app.bus.BusRouteMerger;
import app.bus.BusService;
import app.jallalin.ApiKeys;
import app.util.AppLogger;
import okhttp3.ResponseBody;
import app.network.RetrofitFactory;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BusStandardLoader extends BusService{
    public String routeId = "";

    @Override
    public void requestRoute(String cityCode, String routeId, String orderId){
    }
    @Override
    public void requestLocation(String cityCode, String routeId, String nodeId, String nodeOrder){
        this.routeId = routeId;
        try{
            HashMap<String,String> paramData = new HashMap<>();
            paramData.put("routeId", routeId);
            retrofit = new RetrofitFactory(ApiKeys.area24).build();
            api = retrofit.create(BusRouteApi.class);
            if(call != null) call.cancel();
            // This Call is built only to read its URL for the log and is never run; the Call that
            // is enqueued is created two lines below.
            String apiUrl = api.getRealtimeBusLoc(routeId).request().url().toString();
            AppLogger.logError("구미테스트", "URL:" + apiUrl);
            call = api.getRealtimeBusLoc(routeId);
            call.enqueue(new Callback(){
                 // The stack trace is printed even for a cancelled call, but only a call that was
                 // not cancelled reports a failure.
                 @Override
        public void onFailure(Call call, Throwable t) { t.printStackTrace(); if (!call.isCanceled()) notifyFailure(); }
				@Override
				public void onResponse(Call call, Response response) {
					try{
						if(response.isSuccessful()){
							final ResponseBody result = (ResponseBody)response.body();
							parseBidStandards(result);
						}
						else notifyFailure();
					}
					catch(Exception e){e.printStackTrace();}
				}
			});

		}catch(Exception ex){
			ex.printStackTrace();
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
    public void parseBidStandards(ResponseBody response)
    {
        routeMap.clear();
        try {
            JSONObject jsonObj = (JSONObject)new JSONParser().parse(response.string());
            // A reply without a rows array throws into the catch, so routeMap stays empty but the
            // callback still fires.
            JSONArray jArrayA = (JSONArray) jsonObj.get("rows");
            for (int i = 0; i < jArrayA.size(); i++) {
                String plainNo = app.util.AppUtils.safeToString(((JSONObject) jArrayA.get(i)).get("bidNo"));
                String nodeOrder = app.util.AppUtils.safeToString(((JSONObject) jArrayA.get(i)).get("brsSeqno"));
                String nodeId = app.util.AppUtils.safeToString(((JSONObject) jArrayA.get(i)).get("busStandardid"));

                // Each row becomes a BusArrival carrying the full bidNo as its number, not cut to
                // four characters. routeMap is then replaced by whatever mergeRoute returns for
                // that entry and its brsSeqno.
                routeMap = BusRouteMerger.mergeRoute(routeMap, new BusArrival(routeId, nodeId, nodeOrder, "Y", plainNo, "", "", "", "", "", "", "", "", "", "", "", "", ""), nodeOrder);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        callback.onDataReceived();
    }
}

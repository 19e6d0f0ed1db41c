/*
 * Fetches live bus positions for one route as JSON and rebuilds routeMap, keyed by stop id alone.
 * requestLocation puts the route id into a parameter map, cancels any pending call and enqueues
 * searchRealLocationDetail. A successful reply goes to parseLocations; an HTTP error, or an
 * exception while building the call, goes to notifyFailure. Both paths end in
 * callback.onDataReceived, after which the listener reads routeMap.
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
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import app.util.AppUtils;

public class BusRouteLocationLoader extends BusService {
    /**
     * Set by each request and read by parseLocations for every entry it creates.
     */
    public String routeId = "";
    @Override
    public void requestRoute(String cityCode, String routeId, String orderId){
    }
    @Override
    public void requestLocation(String cityCode, String routeId, String nodeId, String nodeOrder){
        this.routeId = routeId;
        try{
            HashMap<String,String> paramData = new HashMap<>();
            paramData.put("busRouteId", routeId);
            retrofit = new Retrofit.Builder().baseUrl(ApiKeys.area17).build();
            api = retrofit.create(BusRouteApi.class);
            // Cancelling the call in flight keeps an older reply from rebuilding routeMap after a
            // newer request.
            if(call != null) call.cancel();
            api.searchRealLocationDetail(paramData).request().url().toString();
            call = api.searchRealLocationDetail(paramData);
            call.enqueue(new Callback(){
                 // Network failures and cancelled calls end here; only failures of calls that
                 // were not cancelled are reported to the callback.
                 @Override
        public void onFailure(Call call, Throwable t) { if(!call.isCanceled()) notifyFailure(); }
                @Override
                public void onResponse(Call call, Response response) {
                    try{
                        // Any status outside the 2xx range is reported as a failure, and the body
                        // is not parsed.
                        if(response.isSuccessful()){
                            final ResponseBody result = (ResponseBody)response.body();
                            parseLocations(result);
                        } else {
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
    /**
     * This sends the same onDataReceived signal as a finished parse. The callback must be set before any
     * request, or this throws.
     */
    public void notifyFailure() {
        callback.onDataReceived();
    }
    public void parseLocations(ResponseBody response)
    {
        routeMap.clear();
		try {
            // A body that is not JSON, or that lacks busRealLocList, throws into the catch below
            // and leaves routeMap empty.
            JSONObject jsonObj = (JSONObject)new JSONParser().parse(response.string());
            String nodeOrder = "";
            String nodeId = "";
            String plainNo = "";
            JSONArray jArray = (JSONArray) jsonObj.get("busRealLocList");
            for (int i = 0; i < jArray.size(); i++) {
                nodeId = app.util.AppUtils.safeToString(((JSONObject) jArray.get(i)).get("stop_id"));
                plainNo = AppUtils.safeToString(((JSONObject) jArray.get(i)).get("plate_no"));
                String lowFlag = AppUtils.safeToString(((JSONObject) jArray.get(i)).get("low_flag"));
                // Every item is used, even one with an empty plate. A plate longer than four
                // characters keeps its last four, e.g. "12가3456" gives "3456"; a plate of four or
                // fewer gives an empty number.
                String plainNo1st = "";
                if(plainNo.length() > 4){
                    plainNo1st = plainNo.substring(plainNo.length()-4);
                }
                String lowFlagTxt = "";
                if(lowFlag.equals("1")){
                    lowFlagTxt = "저상";
                }
                // Since the key is the stop id alone, a second bus at the same stop lands in the
                // bottom slot once the center slot is "Y", and any further bus overwrites that
                // bottom slot.
                if (routeMap.containsKey(nodeId)) {
                    if (routeMap.get(nodeId).getCenterYn().equals("Y")) {
                        routeMap.get(nodeId).setBottomYn("Y"); 
                        routeMap.get(nodeId).setNumberInfoBottom(plainNo1st); 
                        routeMap.get(nodeId).setSeatInfoBottom(lowFlagTxt); 
                    } else {
                        routeMap.get(nodeId).setCenterYn("Y"); 
                        routeMap.get(nodeId).setNumberInfoCenter(plainNo1st); 
                        routeMap.get(nodeId).setSeatInfoCenter(lowFlagTxt); 
                    }
                }
                else {
                    // nodeOrder is never read from the item, so every entry carries an empty
                    // order.
                    BusArrival e = new BusArrival(routeId, nodeId, nodeOrder, "Y", plainNo1st, lowFlagTxt, "", "", "", "", "", "", "", "", "", "", "", "");
                    routeMap.put(nodeId, e);
                }
            }
		}catch(Exception e){
            e.printStackTrace();
		}
		callback.onDataReceived();
    }
}

/*
 * Fetches live bus positions for one route as a JSON string through HttpCallbackClient and
 * rebuilds routeMap, keyed by stop id and stop order. requestLocation sends the route id;
 * onSuccess hands the body to parseStops, while onError and any exception raised while sending go
 * to notifyFailure. Both paths end in callback.onDataReceived.
 */
package app.bus4;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import app.bus.BusArrival;
import app.bus.BusCallback;
import app.bus.BusService;
import app.jallalin.ApiKeys;
import app.util.AppUtils;
import app.http.HttpCallbackClient;

public class BusNodeLoader extends BusService {
    public String routeId = "";
    @Override
    public void requestRoute(String cityCode, String routeId, String orderId){
    	return;
    }
    @Override
    public void requestLocation(String cityCode, String routeId, String nodeId, String nodeOrder){
        this.routeId = routeId;
        try{
            // Unlike the Retrofit loaders, this one cancels no earlier request, so each reply that
            // arrives clears and rebuilds routeMap.
            HttpCallbackClient.request(ApiKeys.area19_01,"routeId="+routeId,new HttpCallbackClient.StringCallback() {
					@Override
					public void onError(Exception error) {
						error.printStackTrace();
						notifyFailure();
					}
					@Override
					public void onSuccess(String result) {
						parseStops(result);
					} });

		}catch(Exception ex){
			notifyFailure();
		}
	}
	@Override
	public void setCallback(BusCallback e) {
		callback = e;
	}
	/**
	 * Leaves routeMap as it was; a listener cannot tell this from a completed parse.
	 */
	public void notifyFailure() {
		callback.onDataReceived();
	}
	public void parseStops(String respData)
	{
		routeMap.clear();
		try{
			JSONObject jsonObj = (JSONObject) new JSONParser().parse(respData);
			String nodeOrder = "";
			String nodeId = "";
			String plainNo = "";
			JSONArray jArray = (JSONArray) jsonObj.get("resultList");
			for (int i = 0; i < jArray.size(); i++) {
                nodeId = app.util.AppUtils.safeToString(((JSONObject) jArray.get(i)).get("NODE_ID"));
                plainNo = AppUtils.safeToString(((JSONObject) jArray.get(i)).get("PLATE_NO"));
                String lowFlag = AppUtils.safeToString(((JSONObject) jArray.get(i)).get("LOW_FLAG"));
                nodeOrder = AppUtils.safeToString(((JSONObject) jArray.get(i)).get("STOP_ORD"));
                // Items whose plate is exactly "9" are skipped, but an empty plate is not and
                // yields an entry with an empty number. Plates longer than four characters keep
                // their last four, e.g. "12가3456" gives "3456".
                if(!plainNo.equals("9")){
                    String plainNo1st = "";
                    if(plainNo.length() > 4){
                        plainNo1st = plainNo.substring(plainNo.length()-4);
                    }
                    String lowFlagTxt = "";
                    if(lowFlag.equals("1")){
                        lowFlagTxt = "저상";
                    }
                    // The key joins stop id and order, e.g. "100" and "5" give "100_5". A second
                    // bus at that key takes the bottom slot once the center slot is "Y", and any
                    // later bus overwrites the bottom slot.
                    if (routeMap.containsKey(nodeId+"_"+nodeOrder)) {
                        if (routeMap.get(nodeId+"_"+nodeOrder).getCenterYn().equals("Y")) {
                            routeMap.get(nodeId+"_"+nodeOrder).setBottomYn("Y"); 
                            routeMap.get(nodeId+"_"+nodeOrder).setNumberInfoBottom(plainNo1st); 
                            routeMap.get(nodeId+"_"+nodeOrder).setSeatInfoBottom(lowFlagTxt); 
                        } else {
                            routeMap.get(nodeId+"_"+nodeOrder).setCenterYn("Y"); 
                            routeMap.get(nodeId+"_"+nodeOrder).setNumberInfoCenter(plainNo1st); 
                            routeMap.get(nodeId+"_"+nodeOrder).setSeatInfoCenter(lowFlagTxt); 
                        }
                    }
                    else {
                        BusArrival e = new BusArrival(routeId, nodeId, nodeOrder, "Y", plainNo1st, lowFlagTxt, "", "", "", "", "", "", "", "", "", "", "", "");
                        routeMap.put(nodeId+"_"+nodeOrder, e);
                    }
                }
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		callback.onDataReceived();
	}
}

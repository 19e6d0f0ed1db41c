/*
 * Fetches the live bus positions of one route as JSON and rebuilds the shared routeMap from them,
 * keyed by stop id. requestLocation stores the route id, cancels any call still in flight and
 * enqueues a new one. A successful reply flows into parseResultList, which clears routeMap, fills
 * it and then calls callback.onDataReceived. Reported failures end in that same callback, so
 * setCallback has to run before the first request.
 */
package app.bus4;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import app.bus.BusArrival;
import app.bus.BusCallback;
import app.bus.BusRouteApi;
import app.bus.BusService;
import app.jallalin.ApiKeys;
import app.util.AppUtils;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BusLocationJsonLoader extends BusService {
    /**
     * Overwritten by each request and read by parseResultList, which stamps it into every
     * BusArrival it creates.
     */
    public String routeId = "";
    @Override
    public void requestRoute(String cityCode, String routeId, String orderId){
    }
    @Override
    public void requestLocation(String cityCode, String routeId, String nodeId, String nodeOrder){
        this.routeId = routeId;
        try{
            retrofit = new Retrofit.Builder().baseUrl(ApiKeys.area18).build();
            api = retrofit.create(BusRouteApi.class);
            // Cancelling the call in flight keeps an older, slower reply from rebuilding routeMap
            // after a newer request; the cancelled call's onFailure sees isCanceled and stays
            // silent.
            if(call != null) call.cancel();
            call = api.getRouteListDetail(routeId, "ko");
            call.enqueue(new Callback(){
                 @Override
        public void onFailure(Call call, Throwable t) { if (!call.isCanceled()) notifyFailure(); }
				@Override
				public void onResponse(Call call, Response response) {
					try{
						if(response.isSuccessful()){
							final ResponseBody result = (ResponseBody)response.body();
							parseResultList(result);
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
	 * A listener cannot tell this from a finished parse, and routeMap is left untouched, so it
	 * rereads the previous positions.
	 */
	public void notifyFailure() {
		callback.onDataReceived();
	}
	public void parseResultList(ResponseBody response)
	{
		// Cleared before parsing. A parse failure still reaches callback.onDataReceived with whatever was
		// read.
		routeMap.clear();
		try{
			JSONObject jsonObj = (JSONObject) new JSONParser().parse(response.string());
			String nodeOrder = "";
			String nodeId = "";
			String plainNo = "";
			JSONArray jArray = (JSONArray) jsonObj.get("resultList");
			for (int i = 0; i < jArray.size(); i++) {

				plainNo = app.util.AppUtils.safeToString(((JSONObject) jArray.get(i)).get("PLATE_NO"));
				nodeId = app.util.AppUtils.safeToString(((JSONObject) jArray.get(i)).get("STOP_ID"));
				nodeOrder = "";
				String lowFlag = AppUtils.safeToString(((JSONObject) jArray.get(i)).get("LOW_FLAG"));
				// Items with an empty plate are dropped. A plate longer than four characters keeps
				// its last four, e.g. "12가3456" gives "3456"; a plate of four or fewer gives an
				// empty number.
				if (plainNo.length() > 0){
					String plainNo1st = "";
					if(plainNo.length() > 4){
						plainNo1st = plainNo.substring(plainNo.length()-4);
					}
					String lowFlagTxt = "";
					if(lowFlag.equals("1")){
						lowFlagTxt = "저상";
					}
					// At a stop seen before, the bus fills the bottom slot once the center slot is
					// "Y", otherwise the center slot; a third bus at the same stop overwrites the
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
					} else {
						BusArrival e = new BusArrival(routeId, nodeId, nodeOrder, "Y", plainNo1st, lowFlagTxt, "", "", "", "", "", "", "", "", "", "", "", "");
						routeMap.put(nodeId, e);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		callback.onDataReceived();
	}
}

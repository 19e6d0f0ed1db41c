/*
 * Loads the buses on one route from a JSON list, stores them in routeMap by list position, then
 * sends onDataReceived. requestRoute does nothing, so onFinish is never sent from here. Each
 * request cancels the earlier pending call, and failures send the same onDataReceived as a
 * finished parse.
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
import okhttp3.ResponseBody;
import app.util.AppUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PlateListLoader extends BusService {

	public String routeId = "";

	@Override
	public void requestLocation(String params1, String params2, String params3, String params4) {
		// params2 is the route id; the other parameters are not read.
		this.routeId = params2;
		try {
			retrofit = new Retrofit.Builder().baseUrl(ApiKeys.area43).build();
			api = retrofit.create(BusRouteApi.class);
			if (call != null) {
                call.cancel();
            }

			call = api.getBusLocationListLine(params2);
			call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) notifyLoadFailed();
                }

                @Override
                public void onResponse(Call call, final Response response) {
                    try {
                        if (response.isSuccessful()) {
                            parsePlateList((ResponseBody) response.body());
                        } else {
                            notifyLoadFailed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
		} catch (Exception e) {
            notifyLoadFailed();
		}
	}

	@Override
	public void requestRoute(String params1, String params2, String params3) {}

	@Override
	public void setCallback(BusCallback callback) {
		this.callback = callback;
	}

	public void notifyLoadFailed() {
		callback.onDataReceived();
	}

	public void parsePlateList(ResponseBody response) {
		routeMap.clear();
		String v_cython_seq;
		String v_plate_mod;
		try {
			JSONParser parser = new JSONParser();
			JSONObject basicObj = (JSONObject) parser.parse(response.string());
			JSONArray scheduleArray = (JSONArray) basicObj.get("list");
			// Counts every element, including skipped ones, so keys follow list position: CARNO
			// values "A12345", "" and "B67890" are stored under "1" and "3".
			int nodeseq = 0;
			for (Object o : scheduleArray) {
				JSONObject jsonObj = (JSONObject) o;
				String v_bus_no = AppUtils.safeToString(jsonObj.get("CARNO"));
				nodeseq++;
				v_cython_seq = Integer.toString(nodeseq);
				// An element with an empty CARNO adds no entry but still uses up its position.
				if (v_bus_no.length() > 0) {
					v_plate_mod = "";
					// A plate of one to four characters still adds an entry, with an empty number.
					if (v_bus_no.length() > 4) {
						v_plate_mod = v_bus_no.substring(v_bus_no.length() - 4);
					}
					// Each bus goes into the center slot with flag "Y"; every field other than the
					// route id and sequence is empty.
					routeMap.put(v_cython_seq, new BusArrival(routeId, "", v_cython_seq, "Y", v_plate_mod, "", "", "", "", "", "", "", "", "", "", "", "", ""));
				}
			}

		} catch (Exception e) {
			// A parse error keeps the entries added so far, and onDataReceived is still sent.
			e.printStackTrace();
		}
		callback.onDataReceived();
	}

}

/*
 * Loads the current bus positions of one route from a JSON list and reports with onDataReceived.
 * requestRoute does nothing, so this loader never sends onFinish. Each request cancels the
 * previous pending call first, and failures send the same onDataReceived as a finished parse.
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

public class BusListLoader extends BusService {

	public String routeId = "";

	@Override
	public void requestLocation(String params1, String params2, String params3, String params4) {
		// params2 is the route id; the other parameters are not read.
		this.routeId = params2;
		try {
			retrofit = new Retrofit.Builder().baseUrl(ApiKeys.area39).build();
			api = retrofit.create(BusRouteApi.class);
			if (call != null) {
                call.cancel();
            }

			call = api.getLineBusLocationList(params2);
			call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) notifyLoadFailed();
                }

                @Override
                public void onResponse(Call call, final Response response) {
                    try {
                        if (response.isSuccessful()) {
                            parseJsonBusList((ResponseBody) response.body());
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

	public void parseJsonBusList(ResponseBody response) {
		// Cleared first so buses from an older response do not remain.
		routeMap.clear();
		String v_cython_seq = "";
		String v_bus_low = "";
		try {
			JSONParser parser = new JSONParser();
			JSONObject basicObj = (JSONObject) parser.parse(response.string());
			JSONArray scheduleArray = (JSONArray) basicObj.get("list");
			for (Object o : scheduleArray) {
				JSONObject jsonObj = (JSONObject) o;
				// The current stop sequence is the map key, so when two buses report the same
				// sequence only the later one stays.
				v_cython_seq = AppUtils.safeToString(jsonObj.get("CURR_BUSSTOP_SEQ"));
				v_bus_low = AppUtils.safeToString(jsonObj.get("LOW_BUS"));
				String v_bus_no = AppUtils.safeToString(jsonObj.get("BUS_NO"));
				String v_plate_mod = "";
				// Plates longer than four characters keep their last four; a shorter or empty
				// BUS_NO gives an empty number.
				if (v_bus_no.length() > 4) {
					v_plate_mod = v_bus_no.substring(v_bus_no.length() - 4);
				}
				String v_lowyn_mod = "";
				// Only LOW_BUS "1" produces a label.
				if (v_bus_low.equals("1")) {
					v_lowyn_mod = "저상";
				}
				// Each bus goes into the center slot with flag "Y"; the stop id and all bottom and
				// next-top fields are empty.
				routeMap.put(v_cython_seq, new BusArrival(routeId, "", v_cython_seq, "Y", v_plate_mod, v_lowyn_mod, "", "", "", "", "", "", "", "", "", "", "", ""));
			}

		} catch (Exception e) {
			// A parse error keeps the buses added so far, and onDataReceived is still sent.
			e.printStackTrace();
		}

		callback.onDataReceived();
	}

}

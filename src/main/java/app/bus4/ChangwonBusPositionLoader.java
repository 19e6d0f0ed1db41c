/*
 * Fetches bus positions for one route with a single POST request and turns the returned rows into
 * routeMap entries. The callback gets onDataReceived after success, HTTP error or exception alike.
 * requestRoute is empty, so this loader supplies positions only. Rows are read in order: every row
 * advances a sequence number, and only rows that carry a bus produce an entry.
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
import app.util.AppUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ChangwonBusPositionLoader extends BusService {

    /**
     * Set by each request and stamped on every entry that parseBusPositions creates.
     */
    public String routeId = "";

    @Override
    public void requestLocation(String cityCode, String busId, String stationId, String syncTimeStr) {
        routeId = busId;
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("routeId", busId);
            retrofit = new Retrofit.Builder().baseUrl(ApiKeys.area31_01).build();
            api = retrofit.create(BusRouteApi.class);
            // Cancelling the earlier call sends it to onFailure with isCanceled true, which is
            // ignored there, so only the newest request reports.
            if (call != null) call.cancel();
            call = api.postRouteView(params);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) notifyFailure();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) {
                            ResponseBody apiResponse = (ResponseBody) response.body();
                            parseBusPositions(apiResponse);
                        } else {
                            notifyFailure();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            notifyFailure();
        }
    }

    /**
     * Does nothing and never signals onFinish, so callers waiting on route data get no reply from
     * this loader.
     */
    @Override
    public void requestRoute(String cityCode, String busId, String syncTimeStr) {

    }

    @Override
    public void setCallback(BusCallback callback) {
        this.callback = callback;
    }

    /**
     * setCallback must have been called first, or this throws NullPointerException.
     */
    public void notifyFailure() {
        callback.onDataReceived();
    }

    public void parseBusPositions(ResponseBody response) {
        // Cleared first, so a body that fails to parse leaves an empty map before onDataReceived
        // is sent.
        routeMap.clear();
        try {
            JSONParser parser = new JSONParser();
            JSONObject json_data = (JSONObject) parser.parse(response.string());
            JSONArray items = (JSONArray) json_data.get("rows");

            String lastSpot = "";
            // Numbers row positions from 1, counting rows without a bus too, so a bus on the fifth
            // row gets sequence 5.
            int orderSeq = 1;
            for (Object item : items) {
                String busId = AppUtils.safeToString(((JSONObject) item).get("busId"));
                String spotId = AppUtils.safeToString(((JSONObject) item).get("spotId"));
                if (busId.length() > 0) {
                    // A bus row is skipped when its spotId matches the previous row's, even if
                    // that row had no bus. For example, (spot A, no bus) followed by (spot A, bus)
                    // adds nothing.
                    if (!spotId.equals(lastSpot)) {
                        String licNo = AppUtils.safeToString(((JSONObject) item).get("busNo"));
                        String lowBus = AppUtils.safeToString(((JSONObject) item).get("lowupptBusSe"));
                        String _lowBus = "";
                        if (lowBus.equals("Y")) {
                            _lowBus = "\uc800\uc0c1";
                        }
                        // Keeps the last four characters of busNo; a number of four characters or
                        // fewer gives an empty string.
                        String licensePlate = licNo.length() > 4 ? licNo.substring(licNo.length() - 4) : "";
                        // The key joins spot and sequence, for example spot "S10" on row 3 gives
                        // "S10_3". Buses at the same spot on different rows therefore stay
                        // separate entries.
                        routeMap.put(spotId + "_" + Integer.toString(orderSeq), new BusArrival(
                                routeId, spotId, Integer.toString(orderSeq), "Y", licensePlate, _lowBus, "", "", "", "", "", "", "", "", "", "", "", ""
                        ));
                    }
                }
                // Updated after every row, whether or not it carried a bus, so numbering and the
                // repeat-spot check follow raw row order.
                orderSeq++;
                lastSpot = spotId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onDataReceived();
    }
}

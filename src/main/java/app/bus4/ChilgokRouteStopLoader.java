/*
 * Fetches bus positions for one route with a GET request whose response is a bare JSON array. It
 * groups the buses by WAYPOINT_ORD in routeMap, so several buses at one stop share a single
 * BusArrival using its main, bottom and next slots. Success, HTTP error and exception all end in
 * onDataReceived. requestRoute is empty, so only positions are supplied.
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

public class ChilgokRouteStopLoader extends BusService {

    /**
     * Set by each request and stamped on each new entry in parseRouteStops.
     */
    public String queryId = "";

    @Override
    public void requestLocation(String cityCode, String busId, String stationId, String syncTimeStr) {
        queryId = busId;
        try {
            retrofit = new Retrofit.Builder().baseUrl(ApiKeys.area32).build();
            api = retrofit.create(BusRouteApi.class);
            if (call != null) call.cancel();

            // Takes the route id as a direct argument, unlike the map-based parameters the other
            // loaders use.
            call = api.getRoutePosition(busId);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    // Cancelled calls are ignored here, so superseded requests stay silent.
                    if (!call.isCanceled()) notifyFailure();

                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) {
                            ResponseBody apiResponse = (ResponseBody) response.body();
                            parseRouteStops(apiResponse);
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

    @Override
    public void requestRoute(String cityCode, String busId, String syncTimeStr) {

    }

    @Override
    public void setCallback(BusCallback callback) {
        this.callback = callback;
    }

    public void notifyFailure() {
        callback.onDataReceived();
    }

    public void parseRouteStops(ResponseBody response) {
        routeMap.clear();
        try {
            JSONParser parser = new JSONParser();
            // The body must be a top-level array. Any other shape throws ClassCastException, which
            // is caught below and leaves routeMap empty.
            JSONArray items = (JSONArray) parser.parse(response.string());
            for (Object item : items) {
                String busNo = AppUtils.safeToString(((JSONObject) item).get("BUS_NO"));
                // WAYPOINT_ORD serves as both the map key and the index stored in the entry.
                String stopID = AppUtils.safeToString(((JSONObject) item).get("WAYPOINT_ORD"));
                String busType = AppUtils.safeToString(((JSONObject) item).get("BUS_LOW"));

                String _busType = "";
                // Last four characters of BUS_NO, or empty when it has four characters or fewer.
                // BUS_LOW "1" alone gets the fixed label.
                String _busNo = busNo.length() > 4 ? busNo.substring(busNo.length() - 4) : "";
                if (busType.equals("1")) {
                    _busType = "\uc800\uc0c1";
                }
                // The first bus at a stop creates the entry. The next fills the bottom slot unless
                // bottomYn already reads "Y". Once it does, every later bus overwrites the next
                // slot, so only the last of them remains.
                if (routeMap.containsKey(stopID)) {
                    // stop already listed: add this bus to its entry
                    if (routeMap.get(stopID).getBottomYn().equals("Y")) {
                        routeMap.get(stopID).setNextYn("Y");
                        routeMap.get(stopID).setNumberInfoNext(_busNo);
                        routeMap.get(stopID).setSeatInfoNext(_busType);
                    } else {
                        routeMap.get(stopID).setBottomYn("Y");
                        routeMap.get(stopID).setNumberInfoBottom(_busNo);
                        routeMap.get(stopID).setSeatInfoBottom(_busType);
                    }
                } else {
                    routeMap.put(stopID, new BusArrival(
                            queryId, "", stopID, "Y", _busNo, _busType, "", "", "", "", "", "", "", "", "", "", "", ""
                    ));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent even after a parse error, with routeMap holding the buses read before it.
        callback.onDataReceived();
    }

}

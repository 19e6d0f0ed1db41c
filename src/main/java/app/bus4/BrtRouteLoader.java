/*
 * Fetches live bus positions and per-segment speeds for one BRT route from the same base URL as
 * two independent asynchronous requests. Each request has its own Retrofit, api and call fields
 * from BusService, so cancelling one never cancels the other. Each request records busId in brtId
 * and cancels only its own earlier call. Its response body goes to a parser that clears one shared
 * map, refills it and then signals the callback. setCallback must run before either request,
 * because every path ends by calling callback.
 */
package app.bus4;

import java.util.HashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import app.bus.BusArrival;
import app.bus.BusCallback;
import app.bus.BusRouteApi;
import app.bus.BusRouteInfo;
import app.bus.BusService;
import app.jallalin.ApiKeys;
import okhttp3.ResponseBody;
import app.util.AppUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Two requests share this loader. requestLocation fills routeMap with bus positions and signals
 * onDataReceived. requestRoute fills stationMap with segment speeds and signals onFinish.
 */
public class BrtRouteLoader extends BusService {

    /**
     * Overwritten by each request and read only later when a parser runs. If the two requests are
     * started for different ids, entries from both parsers carry whichever id was set last.
     */
    public String brtId = "";

    @Override
    public void requestLocation(String cityCode, String busId, String stationId, String syncTimeStr) {
        brtId = busId;
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("brt_id", busId);
            retrofit = new Retrofit.Builder().baseUrl(ApiKeys.area30).build();
            api = retrofit.create(BusRouteApi.class);
            // Cancelling the earlier call makes Retrofit deliver it to onFailure with isCanceled
            // true. The guard at onFailure drops that case, so only the newest request reports
            // back.
            if (call != null) call.cancel();
            api.postMainBusRouteListAjax(params).request().url().toString();
            call = api.postMainBusRouteListAjax(params);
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
                            parseLocations(apiResponse);
                        } else {
                            notifyFailure();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Errors while building or enqueuing the request are reported the same way as a
            // network failure.
            notifyFailure();
        }
    }

    @Override
    public void requestRoute(String busId, String cityCode, String syncTimeStr) {
        brtId = busId;
        HashMap<String, String> params = new HashMap<>();
        params.put("brt_id", busId);
        secondRetrofit = new Retrofit.Builder().baseUrl(ApiKeys.area30).build();
        secondApi = secondRetrofit.create(BusRouteApi.class);
        // Uses secondCall rather than call, so refreshing speeds does not cancel a pending
        // location request.
        if (secondCall != null) secondCall.cancel();
        secondApi.postMainBusRouteList(params).request().url().toString();
        secondCall = secondApi.postMainBusRouteList(params);
        secondCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                // A failed speed request ends with onFinish and never reaches parseSpeeds, so
                // stationMap keeps its previous contents.
                if (!call.isCanceled()) callback.onFinish();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        ResponseBody apiResponse = (ResponseBody) response.body();
                        parseSpeeds(apiResponse);
                    } else {
                        callback.onFinish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setCallback(BusCallback callback) {
        this.callback = callback;
    }

    /**
     * Failure uses the same signal as success. Listeners can only tell the two apart because
     * routeMap is then left as it was, not cleared.
     */
    public void notifyFailure() {
        callback.onDataReceived();
    }

    public void parseLocations(ResponseBody response) {
        // Clearing happens before parsing, so a malformed body leaves an empty map and
        // onDataReceived is still sent at the end.
        routeMap.clear();
        try {
            JSONParser parser = new JSONParser();
            JSONObject json_data = (JSONObject) parser.parse(response.string());
            JSONArray items = (JSONArray) json_data.get("location");

            for (Object item : items) {
                // Entries are keyed by Stop_ID, so a second bus at the same stop replaces the
                // first.
                String stopID = AppUtils.safeToString(((JSONObject) item).get("Stop_ID"));
                String stopIndex = AppUtils.safeToString(((JSONObject) item).get("BRN_FROMSEQNO"));
                String busNo = AppUtils.safeToString(((JSONObject) item).get("Bus_NO"));
                String busType = AppUtils.safeToString(((JSONObject) item).get("Low_TYPE"));

                String _busType = "";
                // Keeps the last four characters of the bus number, for example "AB1234" becomes
                // "1234". A number of four characters or fewer gives an empty string.
                String _busNo = busNo.length() > 4 ? busNo.substring(busNo.length() - 4) : "";
                // Only a Low_TYPE of exactly "1" gets the fixed label; every other value,
                // including missing, leaves it empty.
                if (busType.equals("1")) {
                    _busType = "\uc800\uc0c1";
                }
                routeMap.put(stopID, new BusArrival(
                        brtId, "", stopIndex, "Y", _busNo, _busType, "", "", "", "", "", "", "", "", "", "", "", ""
                ));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onDataReceived();
    }

    public void parseSpeeds(ResponseBody response) {
        stationMap.clear();
        try {
            JSONParser parser = new JSONParser();
            JSONObject json_data = (JSONObject) parser.parse(response.string());
            JSONArray items = (JSONArray) json_data.get("rows");

            // index starts at 1 and is incremented before use, so n rows get the keys "2" to
            // "n+1".
            int index = 1;
            for (Object item : items) {
                index++;
                String speed = AppUtils.safeToString(((JSONObject) item).get("speed"));
                int speedLevel = 0;
                // An empty speed or "0" keeps level 0 without calling getLevelForInterval. Any
                // other value is graded against the interval "30".
                if (speed.length() > 0 && !speed.equals("0")) {
                    speedLevel = AppUtils.getLevelForInterval(speed, "30");
                }
                stationMap.put(Integer.toString(index), new BusRouteInfo(
                        brtId, "", Integer.toString(index), speed, speedLevel
                ));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onFinish is sent even after a parse exception, with stationMap holding whatever rows
        // were stored before the error.
        callback.onFinish();
    }

}

/*
 * Fetches live bus positions for one line with a RetrofitFactory client and turns the JSON reply
 * into BusArrival entries in the inherited routeMap. requestLocation stores the line id, cancels
 * any call still pending and enqueues a new one. A successful response goes to parseLineJson,
 * while a failed call or a non-success status goes to notifyFailure. Both paths end in
 * callback.onDataReceived, so setCallback has to run before requestLocation.
 */
package app.bus4;

import java.util.HashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.bus.BusArrival;
import app.bus.BusCallback;
import app.bus.BusRouteApi;
import app.bus.BusService;
import app.jallalin.ApiKeys;
import app.util.AppUtils;
import okhttp3.ResponseBody;
import app.network.RetrofitFactory;

/**
 * JSON 버스 로더.
 * 응답: 본문 string() 파싱, list[] → CARNO, CARDY, BUSSTOP_ID
 */
public class LineJsonLoader extends BusService {

    /**
     * Line id of the latest request. parseLineJson copies it into every BusArrival it builds.
     */
    public String lineId = "";

    @Override
    public void requestLocation(String regionId, String lineId, String forceRefresh, String token) {
        this.lineId = lineId;
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("LINE_ID", lineId);
            retrofit = new RetrofitFactory(ApiKeys.area14_01).build();
            api = retrofit.create(BusRouteApi.class);

            // Cancelling the earlier call makes its onFailure see isCanceled and stay silent, so
            // only the newest request reports.
            if (call != null) call.cancel();
            api.getBusLocationListTemp(params).request().url().toString();
            call = api.getBusLocationListTemp(params);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) notifyFailure();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) {
                            parseLineJson((ResponseBody) response.body());
                        } else {
                            notifyFailure();
                        }
                    } catch (Exception e) {
                        // Exceptions that reach here are only printed, and this path fires no
                        // callback.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e1) {
            // An error while building the request is reported through onDataReceived, the same signal
            // that follows a parse.
            notifyFailure();
        }
    }

    @Override
    public void requestRoute(String apiType, String fromId, String toId) {
    }

    @Override
    public void setCallback(BusCallback callback) {
        this.callback = callback;
    }

    public void notifyFailure() {
        callback.onDataReceived();
    }

    public void parseLineJson(ResponseBody response) {
        routeMap.clear();
        try {
            JSONParser parser = new JSONParser();
            JSONObject root = (JSONObject) parser.parse(response.string());
            JSONArray resultList = (JSONArray) root.get("list");

            // group counts every list element, including those skipped for an empty CARNO, so keys
            // can have gaps: for elements [plate, empty, plate] the keys end in _1 and _3.
            int group = 0;
            for (Object busObj : resultList) {
                group++;
                String plateNo = AppUtils.safeToString(((JSONObject) busObj).get("CARNO"));
                if (plateNo.length() > 0) {
                    // Keeps the last four characters of the plate, e.g. "12가3456" → "3456".
                    plateNo = plateNo.substring(plateNo.length() - 4);
                    String stationId = AppUtils.safeToString(((JSONObject) busObj).get("BUSSTOP_ID"));
                    String busLow = AppUtils.safeToString(((JSONObject) busObj).get("CARDY"));
                    // CARDY "1" becomes the low-floor label. Other values become "".
                    busLow = busLow.equals("1") ? "저상" : "";
                    // The stop id plus the group number keeps several buses at one stop as
                    // separate entries, e.g. "S1_1" and "S1_2".
                    routeMap.put(stationId + "_" + Integer.toString(group), new BusArrival(
                            lineId, stationId, Integer.toString(group), "Y", plateNo, busLow,
                            "", "", "", "", "", "",
                            "", "", "", "", "", ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onDataReceived fires whether or not parsing finished.
        callback.onDataReceived();
    }
}

/*
 * Serves two separate requests for one line against the same base URL. requestLocation fetches
 * real-time bus positions into routeMap and ends with callback.onDataReceived. requestRoute
 * fetches average speeds per section into stationMap and ends with callback.onFinish. Each request
 * keeps its own Retrofit, API and Call fields, so neither cancels the other. setCallback must run
 * before either request is made.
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
import app.bus.BusRouteInfo;
import app.bus.BusService;
import app.jallalin.ApiKeys;
import app.util.AppUtils;
import okhttp3.ResponseBody;
import app.network.RetrofitFactory;

/**
 * 버스 실시간 위치 (area09) + 구간 평균 속도 (area09).
 * 2종 API를 하나의 Loader에서 관리한다.
 */
public class StationBusLoader extends BusService {

    /**
     * Shared by both requests: whichever one ran last sets the line id written into the routeMap
     * and stationMap entries.
     */
    public String lineId = "";

    @Override
    public void requestLocation(String regionId, String lineId, String forceRefresh, String token) {
        this.lineId = lineId;
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("lineId", lineId);
            retrofit = new RetrofitFactory(ApiKeys.area09).build();
            api = retrofit.create(BusRouteApi.class);

            // Cancels only the previous position call. Any section call in flight is left running.
            if (call != null) call.cancel();
            api.getRealTimeBusPositionByLineId(params).request().url().toString();
            call = api.getRealTimeBusPositionByLineId(params);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) notifyFailure();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) {
                            parseStationList((ResponseBody) response.body());
                        } else {
                            notifyFailure();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e1) {
            notifyFailure();
        }
    }

    /**
     * Only the first argument is used, as the line id. The other two are ignored.
     */
    @Override
    public void requestRoute(String lineId, String apiType, String forceRefresh) {
        this.lineId = lineId;
        try {
            // Uses the second set of fields so that a pending position request is not cancelled by
            // this one.
            secondRetrofit = new RetrofitFactory(ApiKeys.area09).build();
            secondApi = secondRetrofit.create(BusRouteApi.class);

            // A cancelled section call is silent in onFailure, so only the newest one calls
            // onFinish.
            if (secondCall != null) secondCall.cancel();
            secondCall = secondApi.getAvgSpeedByLineId(lineId);
            secondCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) notifyUnavailable();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) {
                            parseSectionList((ResponseBody) response.body());
                        } else {
                            notifyUnavailable();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e1) {
            // Setup failures here report through onFinish, the signal for section data. Position
            // failures use onDataReceived.
            notifyUnavailable();
        }
    }

    @Override
    public void setCallback(BusCallback callback) {
        this.callback = callback;
    }

    /**
     * Position failures fire onDataReceived, the same signal a completed parse sends, and leave
     * routeMap unchanged.
     */
    public void notifyFailure() {
        callback.onDataReceived();
    }

    /**
     * Section failures fire onFinish, matching the signal parseSectionList sends.
     */
    public void notifyUnavailable() {
        callback.onFinish();
    }

    /**
     * The body is a bare JSON array. Buses are keyed by currStationId: the first at a stop takes
     * the first slot, the second takes the second slot, and any later one overwrites the second.
     * Order stays empty here. onDataReceived fires even after an error.
     */
    public void parseStationList(ResponseBody response) {
        routeMap.clear();
        try {
            JSONParser parser = new JSONParser();
            // The reply is expected to be a top-level array. Any other shape fails the cast and
            // goes to the catch with routeMap empty.
            JSONArray buses = (JSONArray) parser.parse(response.string());

            for (Object data : buses) {
                String stationId = AppUtils.safeToString(((JSONObject) data).get("currStationId"));
                stationId = AppUtils.safeToString(((JSONObject) data).get("currStationId"));
                String busLow = AppUtils.safeToString(((JSONObject) data).get("lowPlateTp"));
                String busNo = AppUtils.safeToString(((JSONObject) data).get("plateNo"));

                busLow = busLow.equals("Y") ? "저상" : "";
                // Requires more than four characters: a plate of exactly four characters gives "".
                busNo = busNo.length() > 4 ? busNo.substring(busNo.length() - 4) : "";

                if (routeMap.containsKey(stationId)) {
                    if (routeMap.get(stationId).getCenterYn().equals("Y")) {
                        routeMap.get(stationId).setBottomYn("Y");
                        routeMap.get(stationId).setNumberInfoBottom(busNo);
                        routeMap.get(stationId).setSeatInfoBottom(busLow);
                    } else {
                        routeMap.get(stationId).setCenterYn("Y");
                        routeMap.get(stationId).setNumberInfoCenter(busNo);
                        routeMap.get(stationId).setSeatInfoCenter(busLow);
                    }
                } else {
                    routeMap.put(stationId, new BusArrival(
                            lineId, stationId, "", "Y", busNo, busLow,
                            "", "", "", "", "",
                            "", "", "", "", "", "", ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onDataReceived();
    }

    /**
     * Rebuilds stationMap from a bare JSON array of sections keyed by one-based section order,
     * then fires onFinish even if parsing stopped partway.
     */
    public void parseSectionList(ResponseBody response) {
        stationMap.clear();
        try {
            JSONParser parser = new JSONParser();
            JSONArray sections = (JSONArray) parser.parse(response.string());

            for (Object data : sections) {
                // AVG_SPD is an average speed. It is kept as text and also graded into a level
                // below.
                String sectionOrd = AppUtils.safeToString(((JSONObject) data).get("STASECTION_ORD"));
                String crowdDeg = AppUtils.safeToString(((JSONObject) data).get("AVG_SPD"));

                if (sectionOrd.length() > 0) {
                    // Zero-based to one-based, e.g. "0" → "1". An empty value stays "", so all
                    // such sections share the "" key and the last one wins.
                    sectionOrd = Integer.toString(Integer.parseInt(sectionOrd) + 1);
                }

                // An empty speed gives level 0. Any other value is graded by
                // AppUtils.getCrowdLevel.
                int crowdLevel = crowdDeg.length() > 0 ? AppUtils.getCrowdLevel(crowdDeg) : 0;

                stationMap.put(sectionOrd, new BusRouteInfo(
                        lineId, "", sectionOrd, crowdDeg, crowdLevel));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onFinish();
    }
}

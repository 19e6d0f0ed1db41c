/*
 * Fetches live bus positions and the stop list for one route and fills two shared maps: routeMap
 * with one BusArrival per route section and stationMap with one BusRouteInfo per stop.
 * requestLocation cancels any earlier call and enqueues a request. On success parsePositions fills
 * routeMap and hands the stop array to parseStops, which fills stationMap and calls
 * callback.onFinish. onDataReceived follows in every parse, and is also the only signal on a
 * failed request.
 */
package app.bus4;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.bus.BusArrival;
import app.bus.BusCallback;
import app.bus.BusRouteApi;
import app.bus.BusRouteInfo;
import app.bus.BusService;
import app.jallalin.ApiKeys;
import app.network.RetrofitFactory;
import app.util.AppLogger;
import app.util.AppUtils;

public class BusPositionRepository extends BusService {
    public String routeId = "";

    @Override
    public void requestLocation(final String strLat, final String strLng, final String radius, final String staId) {
        // Only the second argument is used, as the route id stored on every BusArrival built in
        // parsePositions.
        routeId = strLng;

        try {
            retrofit = new RetrofitFactory(ApiKeys.area01).build();

            api = retrofit.create(BusRouteApi.class);
            // Cancels the request still in flight so its response cannot refill the maps after the
            // new one; the cancelled call's onFailure then stays silent.
            if(call != null) call.cancel();

            String url = api.getSelectBusposInfo("", routeId, "N").request().url().toString();
            AppLogger.logDebug("서울테스트", "URL:"+url);

            call = api.getSelectBusposInfo("", routeId, "N");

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
                            parsePositions(apiResponse);
                        } else {
                            notifyFailure();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Failure is reported through onDataReceived, the same callback used after parsing.
            notifyFailure();
        }
    }

    @Override
    public void requestRoute(final String strLat, final String strLng, final String radius) {
    }

    @Override
    public void setCallback(BusCallback callback) {
        this.callback = callback;
    }


    //inner
    public void notifyFailure() {
        callback.onDataReceived();
    }

    public void parsePositions(ResponseBody result) {
        // Cleared up front; if parsing then fails, routeMap is empty or partly filled while
        // stationMap keeps its previous entries, because parseStops is never reached.
        routeMap.clear();
        try {
            String jsonStr = result.string();

            JSONParser parser = new JSONParser();

            JSONObject responseVO = (JSONObject)parser.parse(jsonStr);
            // The body is nested as ResponseVO then data, and both arrays come from that data
            // object; a missing level throws before the loop starts.
            JSONObject dataTemp = (JSONObject)responseVO.get("ResponseVO");
            JSONObject data = (JSONObject)dataTemp.get("data");

            JSONArray resultRouteBuspos = (JSONArray)data.get("resultRouteBuspos");
            JSONArray resultRouteStop = (JSONArray)data.get("resultRouteStop");

            for (Object object : resultRouteBuspos) {
                String lastStId = AppUtils.safeToString(((JSONObject) object).get("lastStnId"));
                String sectOrd = AppUtils.safeToString(((JSONObject) object).get("sectOrd"));
                String plainNo = AppUtils.safeToString(((JSONObject) object).get("plainNo"));
                String lowFloor = AppUtils.safeToString(((JSONObject) object).get("busType"));
                String congestion = AppUtils.safeToString(((JSONObject) object).get("congetion"));
                String stopFlag = AppUtils.safeToString(((JSONObject) object).get("stopFlag"));
                String fullSectDist = AppUtils.safeToString(((JSONObject) object).get("fullSectDist"));
                String sectDist = AppUtils.safeToString(((JSONObject) object).get("sectDist"));

                AppLogger.logDebug("서울테스트", "lastStnId:"+lastStId);

                String center = "";
                String lowTemp = "";
                String congestionTemp = "";
                String plainNoTemp = "";
                String position = "";

                // A bus flagged as stopped, or one missing either distance, is drawn at the
                // centre; otherwise AppUtils.getListPosition picks the slot from the two
                // distances, and the code below expects CENTER, BOTTOM or NEXT_TOP.
                if (!stopFlag.equals("1") && fullSectDist.length() > 0 && sectDist.length() > 0) {
                    position = AppUtils.getListPosition(fullSectDist, sectDist);
                } else {
                    position = "CENTER";
                }

                // Only the last four characters are shown, e.g. "AB1234" gives "1234"; four or
                // fewer characters give an empty string.
                if (plainNo.length() > 4) {
                    plainNoTemp = plainNo.substring(plainNo.length() - 4);
                }

                if (lowFloor.equals("1")) {
                    lowTemp = "저상";
                }

                // Congestion codes 3 to 6 each map to one of four labels; any other code,
                // including an empty one, leaves the label empty.
                if (congestion.equals("3")) {
                    congestionTemp = "여유";
                } else if (congestion.equals("4")) {
                    congestionTemp = "보통";
                } else if (congestion.equals("5")) {
                    congestionTemp = "혼잡";
                } else if (congestion.equals("6")) {
                    congestionTemp = "매우혼잡";
                }

                String bottomLow = "";
                String bottomCongestion = "";
                String topPlainNo = "";
                String topLow = "";
                String topCongestion = "";

                String center_flag = "N";
                String bottom_flag = "N";
                String top_flag = "N";

                // the bus is shown in one slot: center, bottom or next top
                if (position.equals("CENTER")) {
                    center_flag = "Y";
                    center = plainNoTemp;
                    // Clearing plainNoTemp matters because the constructor below takes it as the
                    // bottom number; left set, a centred bus would also show in the bottom slot.
                    plainNoTemp = "";
                } else if (position.equals("BOTTOM")) {
                    bottom_flag = "Y";
                    bottomLow = lowTemp;
                    bottomCongestion = congestionTemp;
                    // For a bottom bus plainNoTemp is kept, as it is the bottom number, while
                    // lowTemp and congestionTemp are cleared because the constructor uses them for
                    // the centre slot.
                    lowTemp = "";
                    congestionTemp = "";
                } else if (position.equals("NEXT_TOP")) {
                    top_flag = "Y";
                    topPlainNo = plainNoTemp;
                    topLow = lowTemp;
                    topCongestion = congestionTemp;
                    plainNoTemp = "";
                    lowTemp = "";
                    congestionTemp = "";
                } else {
                    // An unrecognised position blanks every value and leaves all three flags at N,
                    // so a new section entry shows nothing and an existing one is left untouched.
                    plainNoTemp = "";
                    lowTemp = "";
                    congestionTemp = "";
                }

                // The key joins last station id and section order, e.g. station 100 and section 7
                // give "100_7". A second bus in the same section only updates its own slot of the
                // existing entry; two buses in one slot leave the later one's values.
                if (routeMap.containsKey(lastStId+"_"+sectOrd)) {
                    if (position.equals("CENTER")) {
                        routeMap.get(lastStId+"_"+sectOrd).setCenterYn(center_flag);
                        routeMap.get(lastStId+"_"+sectOrd).setNumberInfoCenter(center);
                        routeMap.get(lastStId+"_"+sectOrd).setSeatInfoCenter(lowTemp);
                        routeMap.get(lastStId+"_"+sectOrd).setStatusInfoCenter("");
                        routeMap.get(lastStId+"_"+sectOrd).setDetailInfoCenter(congestionTemp);
                    } else if (position.equals("BOTTOM")) {
                        routeMap.get(lastStId+"_"+sectOrd).setBottomYn(bottom_flag);
                        routeMap.get(lastStId+"_"+sectOrd).setNumberInfoBottom(plainNoTemp);
                        routeMap.get(lastStId+"_"+sectOrd).setSeatInfoBottom(bottomLow);
                        routeMap.get(lastStId+"_"+sectOrd).setStatusInfoBottom("");
                        routeMap.get(lastStId+"_"+sectOrd).setDetailInfoBottom(bottomCongestion);
                    } else if (position.equals("NEXT_TOP")) {
                        routeMap.get(lastStId+"_"+sectOrd).setNextYn(top_flag);
                        routeMap.get(lastStId+"_"+sectOrd).setNumberInfoNext(topPlainNo);
                        routeMap.get(lastStId+"_"+sectOrd).setSeatInfoNext(topLow);
                        routeMap.get(lastStId+"_"+sectOrd).setStatusInfoNext("");
                        routeMap.get(lastStId+"_"+sectOrd).setDetailInfoNext(topCongestion);
                    }
                } else {
                    String stationId = lastStId+"_"+sectOrd;
                    // Values are passed in the same centre, bottom, next grouping the setters
                    // above use, with an empty string wherever those setters clear the status.
                    BusArrival busPosition = new BusArrival(routeId, lastStId, sectOrd, center_flag, center, lowTemp, "", congestionTemp,
                            bottom_flag, plainNoTemp, bottomLow, "", bottomCongestion, top_flag, topPlainNo, topLow, "", topCongestion);

                    routeMap.put(stationId, busPosition);
                }
            }

            // Runs only if every position parsed; it calls onFinish before the onDataReceived below.
            parseStops(resultRouteStop);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached whether or not parsing threw, so a caller waiting on onDataReceived is always
        // released; parse errors are only printed.
        callback.onDataReceived();
    }

    public void parseStops(JSONArray resultRouteStop) {
        // Cleared even when resultRouteStop is null; the loop then throws, the exception is
        // caught, and onFinish still runs with an empty map.
        stationMap.clear();
        try {
            for (Object object : resultRouteStop) {
                String stationId = AppUtils.safeToString(((JSONObject) object).get("station"));
                String seq = AppUtils.safeToString(((JSONObject) object).get("seq"));
                String busRouteId = AppUtils.safeToString(((JSONObject) object).get("busRouteId"));
                String sectSpd = AppUtils.safeToString(((JSONObject) object).get("sectSpd"));

                int crowdLevel = 0;

                // An empty speed keeps crowd level 0; otherwise AppUtils.getCrowdLevel derives it
                // from the speed string.
                if (sectSpd.length() > 0) {
                    crowdLevel = AppUtils.getCrowdLevel(sectSpd);
                }

                // Keyed by station and sequence, e.g. "200_3", so a station visited twice on a
                // route keeps two entries while a repeated pair overwrites the earlier one.
                String mapKey = stationId+"_"+seq;

                BusRouteInfo busRouteInfo = new BusRouteInfo(busRouteId, stationId, seq, sectSpd, crowdLevel);
                stationMap.put(mapKey, busRouteInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also runs after a failed loop, with whatever entries were stored before the failure.
        callback.onFinish();
    }
}

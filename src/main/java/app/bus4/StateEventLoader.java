/*
 * Fetches vehicle state events for one route from a fixed endpoint and turns them into BusArrival
 * entries in routeMap, keyed by cur_station_id. requestLocation cancels any pending call and
 * enqueues a new one. A successful body goes to parseStates, and other outcomes go to fail. Each
 * vehicle's event text picks one of three slots at its current station, and both paths end in
 * callback.onDataReceived, so setCallback has to come first.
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
import app.jallalin.BusRouteMatcher;
import app.network.RetrofitFactory;
import app.util.AppLogger;
import app.util.AppUtils;
import okhttp3.ResponseBody;

public class StateEventLoader extends BusService {

    public String routeId ="";
    public String busKey ="";
    public String stopKey ="";
    public BusRouteMatcher converter;

    /**
     * Creates the route matcher and stores the two key values given by the caller.
     */
    public StateEventLoader(String busKey, String stopKey) {
        converter = new BusRouteMatcher();
        this.busKey = busKey;
        this.stopKey = stopKey;
    }

    @Override
    public void requestLocation(String area_code, String routeId, String route_name, String full_name) {
        this.routeId = routeId;

        try {
            HashMap<String,String> params = new HashMap<String,String>();
            // The route id is the only request parameter.
            params.put("route_id", routeId);

            RetrofitFactory retrofitFactory = new RetrofitFactory(ApiKeys.tsCall);
            retrofit = retrofitFactory.build();
            api = retrofit.create(BusRouteApi.class);

            // Cancelling here makes the old call's onFailure see isCanceled, so only the newest
            // request reports.
            if (call != null) {
                call.cancel();
            }

            api.getRouteVehList(params).request().url().toString();

            call = api.getRouteVehList(params);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) fail();
                }
                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) parseStates((ResponseBody)response.body());
                        else fail();
                    }catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            fail();
        }
    }


    @Override
    public void requestRoute(String route, String no, String routeNo) {}

    @Override
    public void setCallback(BusCallback callback) {
        this.callback = callback;
    }

    /**
     * Reports without clearing routeMap, so after a failed request the callback sees the last
     * parsed result.
     */
    public void fail() {
        callback.onDataReceived();
    }



    /**
     * Expects a top-level JSON array of vehicle objects, and an object body fails the cast and
     * leaves routeMap empty. An exception mid-loop keeps the stations stored so far.
     */
    public void parseStates(final ResponseBody response) {
        routeMap.clear();

        try {
            JSONArray jsonArray = (JSONArray)new JSONParser().parse(response.string());
            for(Object obj : jsonArray) {

                String event = AppUtils.safeToString(((JSONObject)obj).get("state_event"));
                String plateNo = AppUtils.safeToString(((JSONObject)obj).get("plate_no"));
                String lowPlate = AppUtils.safeToString(((JSONObject)obj).get("low_plate"));
                String stationId = AppUtils.safeToString(((JSONObject)obj).get("cur_station_id"));

                // Logs every row, including the ones dropped just below.
                AppLogger.logDebug("BUSTS", "event_type:" + event + "/plateNo:" + plateNo + "/lowPlate:" + lowPlate + "/station_id:" + stationId);

                // Rows carrying the one event value excluded here, or with an empty station id,
                // are dropped.
                if (!event.equals("운행종료") && stationId.length() > 0) {
                    String position = "CENTER";

                    // Three event values map to the center, bottom and next slots, and any other
                    // value, empty included, falls back to center.
                    if (event.equals("정류소도착")) {
                        position = "CENTER";
                    } else if (event.equals("정류소출발")) {
                        position = "BOTTOM";
                    } else if (event.equals("교차로통과")) {
                        position = "NEXT_TOP";
                    } else {
                        position = "CENTER";
                    }

                    String firstFlag = "N";
                    String secondFlag = "N";
                    String thirdFlag = "N";
                    String firstValue = "";
                    String secondValue = "";
                    String thirdValue = "";
                    String firstLabel = "";
                    String secondLabel = "";
                    String thirdLabel = "";

                    // Only low_plate "1" sets the label, and every other value leaves it "".
                    boolean low_flag = lowPlate.equals("1") ? true : false;

                    String lowStr = "";
                    if (low_flag) {
                        lowStr = "저상";
                    }
                    String val = "";
                    // Keeps the last four characters of the plate, so "70A1234" gives "1234". A
                    // plate of four characters or fewer gives "", but the row is still stored.
                    if (plateNo.length() > 4) val = plateNo.substring(plateNo.length() - 4);

                    if (position.equals("CENTER")) {
                        firstFlag = "Y";
                        firstValue = val;
                        firstLabel = lowStr;
                    } else if (position.equals("BOTTOM")) {
                        secondFlag = "Y";
                        secondValue = val;
                        secondLabel = lowStr;
                    } else if (position.equals("NEXT_TOP")) {
                        thirdFlag = "Y";
                        thirdValue = val;
                        thirdLabel = lowStr;
                    }

                    // A later vehicle at the same station overwrites only the slot its event
                    // picked, and status and detail are reset to "".
                    if (routeMap.containsKey(stationId)) {
                        if (position.equals("CENTER")) {
                            routeMap.get(stationId).setCenterYn(firstFlag);
                            routeMap.get(stationId).setNumberInfoCenter(firstValue);
                            routeMap.get(stationId).setSeatInfoCenter(firstLabel);
                            routeMap.get(stationId).setStatusInfoCenter("");
                            routeMap.get(stationId).setDetailInfoCenter("");
                        } else if (position.equals("BOTTOM")) {
                            routeMap.get(stationId).setBottomYn(secondFlag);
                            routeMap.get(stationId).setNumberInfoBottom(secondValue);
                            routeMap.get(stationId).setSeatInfoBottom(secondLabel);
                            routeMap.get(stationId).setStatusInfoBottom("");
                            routeMap.get(stationId).setDetailInfoBottom("");
                        } else if (position.equals("NEXT_TOP")) {
                            routeMap.get(stationId).setNextYn(thirdFlag);
                            routeMap.get(stationId).setNumberInfoNext(val);
                            routeMap.get(stationId).setSeatInfoNext(thirdLabel);
                            routeMap.get(stationId).setStatusInfoNext("");
                            routeMap.get(stationId).setDetailInfoNext("");
                        }
                    } else {
                        // A new entry gets an empty order value, and only the chosen slot has flag
                        // "Y".
                        routeMap.put(stationId,new BusArrival(routeId,stationId,"",firstFlag,firstValue,firstLabel,"","",secondFlag,secondValue,secondLabel,"","",thirdFlag,thirdValue,thirdLabel,"","") );
                    }
                }

            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs after any parse outcome. Request failures and non-successful statuses are reported
        // through fail() instead.
        callback.onDataReceived();
    }
}

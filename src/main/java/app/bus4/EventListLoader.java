/*
 * Posts a route id to a configurable server and turns the resultList entries into BusArrival
 * entries in routeMap, keyed by STOP_ID. The constructor fixes the base URL. requestLocation
 * cancels any pending call, enqueues a new POST, and hands a successful body to parseResults.
 * Failures, non-successful statuses and setup errors go to fail. Both paths end in
 * callback.onDataReceived, so setCallback must be called first.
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
import app.jallalin.BusRouteMatcher;
import app.network.RetrofitFactory;
import app.util.AppUtils;
import okhttp3.ResponseBody;

public class EventListLoader extends BusService {

    public String routeId ="";
    public String serverKey ="";
    public String baseUrl ="";
    public String tag ="";
    public BusRouteMatcher converter;

    /**
     * Creates the route matcher and keeps the base URL used by every later request, along with the
     * key and tag values.
     */
    public EventListLoader(String serverKey, String baseUrl, String tag) {
        converter = new BusRouteMatcher();
        this.serverKey = serverKey;
        this.baseUrl = baseUrl;
        this.tag = tag;
    }

    @Override
    public void requestLocation(String area_code, String routeId, String route_name, String full_name) {
        this.routeId = routeId;

        try {
            // Sent as the POST parameters: the route id and a fixed "ko" locale.
            HashMap<String,String> params = new HashMap<String,String>();
            params.put("route_id", routeId);
            params.put("locale", "ko");

            // A new Retrofit instance is built on each request from the base URL given to the
            // constructor.
            RetrofitFactory retrofitFactory = new RetrofitFactory(baseUrl);
            retrofit = retrofitFactory.build();
            api = retrofit.create(BusRouteApi.class);

            // Cancelling the pending call means its onFailure sees isCanceled and does not report,
            // so only the newest request reaches the callback.
            if (call != null) {
                call.cancel();
            }

            api.postSelectBusRouteListDetail(params).request().url().toString();

            call = api.postSelectBusRouteListDetail(params);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) fail();
                }
                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) parseResults((ResponseBody)response.body() );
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
     * Leaves routeMap untouched, so after a failed request the callback sees the previous parse
     * result.
     */
    public void fail() {
        callback.onDataReceived();
    }


    /**
     * Clears routeMap, then maps each entry's EVENT value to a slot: one value to center, another
     * to bottom, and anything else stays center. An exception ends the loop but keeps what was
     * stored, and onDataReceived still runs.
     */
    public void parseResults(final ResponseBody response) {
        routeMap.clear();
        try {
            JSONParser parser = new JSONParser();
            JSONObject jobj = (JSONObject)parser.parse(response.string());
            // A missing resultList throws inside the try, so routeMap stays empty but onDataReceived
            // still runs.
            JSONArray jsonArray = (JSONArray)jobj.get("resultList");
            for(Object obj : jsonArray) {

                String event = AppUtils.safeToString(((JSONObject)obj).get("EVENT"));
                String plateNo = AppUtils.safeToString(((JSONObject)obj).get("PLATE_NO"));
                String lowPlate = AppUtils.safeToString(((JSONObject)obj).get("LOW_FLAG"));
                String stationId = AppUtils.safeToString(((JSONObject)obj).get("STOP_ID"));

                String position = "CENTER";

                if (event.equals("도착")) {
                    position = "CENTER";
                } else if (event.equals("출발")) {
                    position = "BOTTOM";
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

                // Only LOW_FLAG "1" sets the label, and any other value, empty included, leaves it
                // "".
                boolean low_flag = lowPlate.equals("1") ? true : false;

                String lowStr = "";
                if (low_flag) {
                    lowStr = "저상";
                }
                String val = "";
                // Keeps the last four characters, so "7012345" gives "2345". A plate of four
                // characters or fewer gives "", yet the entry is still stored with an empty
                // number.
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

                // A later bus at an existing stop updates only the slot its event selects and
                // overwrites whatever an earlier bus put there. Status and detail are reset to "".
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
                        routeMap.get(stationId).setNumberInfoNext(thirdValue);
                        routeMap.get(stationId).setSeatInfoNext(thirdLabel);
                        routeMap.get(stationId).setStatusInfoNext("");
                        routeMap.get(stationId).setDetailInfoNext("");
                    }
                } else {
                    // A new entry gets an empty order value and carries flag "Y" only in the
                    // chosen slot, while the other slots stay "N".
                    routeMap.put(stationId,new BusArrival(routeId,stationId,"",firstFlag,firstValue,firstLabel,"","",secondFlag,secondValue,secondLabel,"","",thirdFlag,thirdValue,thirdLabel,"","") );
                }
            }


        }catch (Exception ex) {
            ex.printStackTrace();
        }

        callback.onDataReceived();
    }
}

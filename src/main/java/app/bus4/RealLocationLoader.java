/*
 * Requests real-time vehicle locations for one route, sent as the busRouteId parameter. The JSON
 * "busRealLocList" array is turned into BusArrival entries in routeMap, keyed by stop id.
 * requestLocation cancels any earlier call before enqueuing a new one, and parseRealLocations
 * rebuilds the map and ends with onDataReceived. The event_type value picks the slot: "2" gives
 * center, "1" bottom and "3" next-top, and anything else also gives center.
 */
package app.bus4;

import java.util.HashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import okhttp3.ResponseBody;

import app.bus.BusArrival;
import app.bus.BusCallback;
import app.bus.BusRouteApi;
import app.bus.BusService;
import app.jallalin.ApiKeys;
import app.util.AppUtils;

public class RealLocationLoader extends BusService {

    public String busRouteId = "";

    @Override
    public void requestLocation(String region, String route, String order, String direction) {
        // Stored so that parseRealLocations can stamp it as the first argument of each new
        // BusArrival.
        busRouteId = route;

        try {

            HashMap<String, String> params = new HashMap<>();

            params.put("busRouteId", route);

            retrofit = new Retrofit.Builder().baseUrl(ApiKeys.area48).build();
            api = retrofit.create(BusRouteApi.class);

            // A call cancelled here goes to onFailure with isCanceled true and reports nothing, so
            // a superseded route cannot overwrite routeMap.
            if (call != null) call.cancel();

            api.postInternetSearchBusRealLocationDetail(params).request().url().toString();

            call = api.postInternetSearchBusRealLocationDetail(params);
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                  try {
                    if(response.isSuccessful()) {
                      parseRealLocations((ResponseBody) response.body());
                    } else {
                      notifyError();
                    }
                  } catch(Exception e) {
                    // Exceptions thrown while parsing or notifying are only printed, so the
                    // listener gets no error callback for them.
                    e.printStackTrace();
                  }
                }
                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) notifyError();
                }
            });

        } catch (Exception e) {
            // Only exceptions thrown while building or enqueuing the request land here.
            notifyError();
        }
    }

    @Override
    public void requestRoute(String region, String route, String area) {

    }

    @Override
    public void setCallback(BusCallback callback) {
        this.callback = callback;
    }

    //콜백메서드를 수행한다.
    public void notifyError(){
        // Failures fire the same onDataReceived as success and leave routeMap as it was, so the
        // previous result stays visible.
        callback.onDataReceived();
    }

    public void parseRealLocations(ResponseBody response){

        // Cleared first. If "busRealLocList" is missing, the loop throws, the map stays empty, and
        // onDataReceived still fires below.
        routeMap.clear();

        try {

            JSONObject object;
            JSONArray array = null;

            // Reads and consumes the whole body as one string, which is then handed to the JSON
            // parser.
            String data = response.string();

            JSONParser parser = new JSONParser();
            object = (JSONObject) parser.parse(data);
            array = (JSONArray) object.get("busRealLocList");												//파싱할 부분

            for(int i=0, size = array.size(); i<size ; i++){

                JSONObject pageInfo = (JSONObject)array.get(i);
                String eventType = AppUtils.safeToString(pageInfo.get("event_type"));
                String plateNo = AppUtils.safeToString(pageInfo.get("plate_no"));
                String lowFlag = AppUtils.safeToString(pageInfo.get("low_flag"));
                String stopId = AppUtils.safeToString(pageInfo.get("stop_id"));

                // Traces: "2" gives CENTER, "1" gives BOTTOM and "3" gives NEXT_TOP. An empty or
                // unknown event_type, for example "9", falls back to CENTER.
                String type = "";

                if(eventType.equals("2")) {
                    type = "CENTER";
                } else if(eventType.equals("1")) {
                    type = "BOTTOM";
                } else if(eventType.equals("3")) {
                    type = "NEXT_TOP";
                } else {
                    type = "CENTER";
                }

                // A low_flag of "1" gives the "저상" label, and any other value gives none.
                String vLow = lowFlag.equals("1") ? "저상" : "";
                // Plates longer than four characters are cut to their last four, so "AB12345"
                // becomes "2345". Plates of four characters or fewer become empty.
                String vPlate = plateNo.length() > 4 ? plateNo.substring(plateNo.length()-4) : "";

                // All three slots default to "N" and empty strings. The branch below fills only
                // the chosen slot, and the Next and Extra values are never set.
                String centerFlag = "N";
                String centerPlate = "";
                String centerLow = "";
                String centerExtra = "";
                String centerNext = "";

                String bottomFlag = "N";
                String bottomPlate = "";
                String bottomLow = "";
                String bottomExtra = "";
                String bottomNext = "";

                String nexttopFlag = "N";
                String nexttopPlate = "";
                String nexttopLow = "";
                String nexttopExtra = "";
                String nexttopNext = "";

                if(type.equals("CENTER")) {

                    centerFlag = "Y";
                    centerPlate = vPlate;
                    centerLow = vLow;

                } else if(type.equals("BOTTOM")) {

                    bottomFlag = "Y";
                    bottomPlate = vPlate;
                    bottomLow = vLow;

                } else if(type.equals("NEXT_TOP")) {

                    nexttopFlag = "Y";
                    nexttopPlate = vPlate;
                    nexttopLow = vLow;
                }

                // When the stop already has an entry, only the chosen slot's setters are called,
                // and the other two slots keep their earlier values. Two vehicles with event_type
                // "1" at one stop leave the second plate in the bottom slot.
                if(routeMap.containsKey(stopId)) {

                    if(type.equals("CENTER")) {
                        routeMap.get(stopId).setCenterYn(centerFlag);
                        routeMap.get(stopId).setNumberInfoCenter(centerPlate);
                        routeMap.get(stopId).setSeatInfoCenter(centerLow);
                        routeMap.get(stopId).setStatusInfoCenter(centerNext);
                        routeMap.get(stopId).setDetailInfoCenter("");
                    } else if(type.equals("BOTTOM")) {
                        routeMap.get(stopId).setBottomYn(bottomFlag);
                        routeMap.get(stopId).setNumberInfoBottom(bottomPlate);
                        routeMap.get(stopId).setSeatInfoBottom(bottomLow);
                        routeMap.get(stopId).setStatusInfoBottom(bottomNext);
                        routeMap.get(stopId).setDetailInfoBottom("");
                    } else if(type.equals("NEXT_TOP")) {
                        routeMap.get(stopId).setNextYn(nexttopFlag);
                        routeMap.get(stopId).setNumberInfoNext(nexttopPlate);
                        routeMap.get(stopId).setSeatInfoNext(nexttopLow);
                        routeMap.get(stopId).setStatusInfoNext(nexttopNext);
                        routeMap.get(stopId).setDetailInfoNext("");
                    }

                } else {
                    // For the first vehicle at a stop, a new entry is built with an empty third
                    // argument and "Y" only in the chosen slot.
                    routeMap.put(stopId, new BusArrival(busRouteId, stopId, "", centerFlag,
                            centerPlate, centerLow, centerNext, centerExtra, bottomFlag,
                            bottomPlate, bottomLow, bottomNext, bottomExtra,
                            nexttopFlag, nexttopPlate, nexttopLow, nexttopNext, nexttopExtra));
                }

            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        // Called after the loop or after a caught exception, so one notification follows every
        // successful HTTP response.
        callback.onDataReceived();

    }


}

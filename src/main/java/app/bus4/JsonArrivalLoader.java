/*
 * Requests live vehicle positions for one route from a JSON service, sending route_id and locale
 * "ko" as parameters. Each vehicle becomes a slot of a BusArrival in routeMap, keyed by stop id.
 * requestLocation replaces any earlier call, and the response goes to parseJsonArrivals, which
 * rebuilds routeMap and reports through onDataReceived, the same callback used for errors. The
 * event "출발" puts a vehicle in the bottom slot, and "도착" or any other value puts it in the center
 * slot.
 */
package app.bus4;

import java.util.HashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.ResponseBody;

import app.bus.BusArrival;
import app.bus.BusCallback;
import app.bus.BusRouteApi;
import app.bus.BusService;
import app.jallalin.ApiKeys;
import app.network.RetrofitFactory;
import app.util.AppUtils;

public class JsonArrivalLoader extends BusService {

    public String routeId = "";

    @Override
    public void requestLocation(String region, String route, String order, String direct) {
        // Stored so that parseJsonArrivals can stamp it as the first BusArrival argument of every
        // new entry.
        routeId = route;

        try {

            HashMap<String, String> params = new HashMap<>();

            params.put("route_id", route);
            params.put("locale", "ko");

            retrofit = new RetrofitFactory(ApiKeys.area44).build();
            api = retrofit.create(BusRouteApi.class);

            // A cancelled earlier call reaches onFailure with isCanceled true and is ignored, so
            // only this request can fill routeMap.
            if (call != null) call.cancel();

            api.selectBusRouteListDetail(params).request().url().toString();

            call = api.selectBusRouteListDetail(params);
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                 try {
                  if(response.isSuccessful()) {
                    parseJsonArrivals((ResponseBody) response.body());
                  } else {
                    notifyError();
                  }
                 } catch(Exception e) {
                   // An exception from parsing, or from the callback it fires, is only printed,
                   // and no error callback follows.
                   e.printStackTrace();
                 }
                }
                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) notifyError();
                }
            });

        } catch (Exception e) {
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
        // An error fires the same callback as success without clearing routeMap, so the listener
        // still sees the last parsed result.
        callback.onDataReceived();
    }

    public void parseJsonArrivals(ResponseBody response){

        // Cleared first. If "resultList" is missing, the loop throws, the map stays empty, and
        // onDataReceived still fires below.
        routeMap.clear();

        try {

            JSONObject object;
            JSONArray array = null;

            // string() reads the whole body into memory in one go and consumes it, so the body
            // cannot be read again after this.
            String data = response.string();


            JSONParser parser = new JSONParser();
            object = (JSONObject) parser.parse(data);
            array = (JSONArray) object.get("resultList");												//파싱할 부분

            for(int i=0, size = array.size(); i<size ; i++){


                JSONObject pageInfo = (JSONObject)array.get(i);
                String event = AppUtils.safeToString(pageInfo.get("EVENT"));
                String plateNo = AppUtils.safeToString(pageInfo.get("PLATE_NO"));
                String lowFlag = AppUtils.safeToString(pageInfo.get("LOW_FLAG"));
                String stopId = AppUtils.safeToString(pageInfo.get("STOP_ID"));

                // Maps the event text to a slot. For example, "출발" gives BOTTOM, while "도착", an
                // empty string or any unknown text gives CENTER.
                String posType = "";

                if(event.equals("도착")) {
                    posType = "CENTER";
                } else if(event.equals("출발")) {
                    posType = "BOTTOM";
                } else {
                    posType = "CENTER";
                }

                // A LOW_FLAG of "1" gives the "저상" label, and anything else gives an empty label.
                String vLow = lowFlag.equals("1") ? "저상" : "";
                // Only plates longer than four characters keep their last four, so "AB12345"
                // becomes "2345". A plate of exactly four characters or fewer becomes empty.
                String vPlate = plateNo.length() > 4 ? plateNo.substring(plateNo.length()-4) : "";

                // Each slot starts as "N" with empty strings. Only the slot chosen by posType is
                // filled, and the Next and Extra values stay empty in every case.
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

                if(posType.equals("CENTER")) {

                    centerFlag = "Y";
                    centerPlate = vPlate;
                    centerLow = vLow;

                } else if(posType.equals("BOTTOM")) {

                    bottomFlag = "Y";
                    bottomPlate = vPlate;
                    bottomLow = vLow;

                } else if(posType.equals("NEXT_TOP")) {

                    nexttopFlag = "Y";
                    nexttopPlate = vPlate;
                    nexttopLow = vLow;
                }

                // For a known stop, only the chosen slot's setters run and the other slots are
                // untouched. A later vehicle in the same slot overwrites the earlier one, so two
                // arrivals at one stop leave the second plate in the center slot.
                if(routeMap.containsKey(stopId)) {

                    if(posType.equals("CENTER")) {
                        routeMap.get(stopId).setCenterYn(centerFlag);
                        routeMap.get(stopId).setNumberInfoCenter(centerPlate);
                        routeMap.get(stopId).setSeatInfoCenter(centerLow);
                        routeMap.get(stopId).setStatusInfoCenter(centerNext);
                        routeMap.get(stopId).setDetailInfoCenter("");
                    } else if(posType.equals("BOTTOM")) {
                        routeMap.get(stopId).setBottomYn(bottomFlag);
                        routeMap.get(stopId).setNumberInfoBottom(bottomPlate);
                        routeMap.get(stopId).setSeatInfoBottom(bottomLow);
                        routeMap.get(stopId).setStatusInfoBottom(bottomNext);
                        routeMap.get(stopId).setDetailInfoBottom("");
                    } else if(posType.equals("NEXT_TOP")) {
                        routeMap.get(stopId).setNextYn(nexttopFlag);
                        routeMap.get(stopId).setNumberInfoNext(nexttopPlate);
                        routeMap.get(stopId).setSeatInfoNext(nexttopLow);
                        routeMap.get(stopId).setStatusInfoNext(nexttopNext);
                        routeMap.get(stopId).setDetailInfoNext("");
                    }

                } else {
                    // A new stop gets an entry with an empty third argument and all three slots,
                    // with "Y" only in the slot chosen above.
                    routeMap.put(stopId, new BusArrival(routeId, stopId, "", centerFlag,
                            centerPlate, centerLow, centerNext, centerExtra, bottomFlag,
                            bottomPlate, bottomLow, bottomNext, bottomExtra,
                            nexttopFlag, nexttopPlate, nexttopLow, nexttopNext, nexttopExtra));
                }


            }

        } catch(Exception e) {
            e.printStackTrace();
        }

        // Fires after the loop or after a caught exception, so a missing "resultList" still
        // produces exactly one notification.
        callback.onDataReceived();

    }



}

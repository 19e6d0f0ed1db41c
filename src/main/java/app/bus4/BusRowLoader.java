/*
 * Fetches live bus rows for one route over HTTP and turns them into BusArrival entries in the
 * inherited routeMap, keyed by stop id. requestLocation cancels any earlier call and enqueues a
 * new one. A successful response goes to parseRows. Transport errors, non-successful statuses and
 * setup errors go to fail. Both paths end in callback.onDataReceived, so setCallback has to run
 * before requestLocation.
 */
package app.bus4;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import app.bus.BusArrival;
import app.bus.BusCallback;
import app.bus.BusRouteApi;
import app.bus.BusService;
import app.jallalin.ApiKeys;
import app.util.AppUtils;
import okhttp3.ResponseBody;

public class BusRowLoader extends BusService {

    public String routeId ="";


    @Override
    public void requestLocation(String area_code, String routeId, String route_name, String full_name) {
        // Stored so parseRows can stamp each BusArrival with the route that was requested.
        this.routeId = routeId;

        try {
            // No converter factory is added, so the body arrives as a raw ResponseBody and
            // parseRows does its own JSON parsing.
            retrofit = new Retrofit.Builder().baseUrl(ApiKeys.area16).build();
            api = retrofit.create(BusRouteApi.class);

            // Cancelling the earlier call means its onFailure sees isCanceled and stays silent, so
            // only the newest request reports.
            if (call != null) {
                call.cancel();
            }

            call = api.getRouteView(routeId);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    // A cancelled call also lands here, and skipping fail for it avoids a second
                    // report for a request that was replaced.
                    if (!call.isCanceled()) fail();
                }
                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) parseRows((ResponseBody)response.body());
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
     * Reports without touching routeMap, so the callback sees whatever the last parse left there.
     */
    public void fail() {
        callback.onDataReceived();
    }



    /**
     * Clears routeMap, then fills it from the rows array. For each row, the event code picks the
     * center or bottom slot, and the plate tail, lowPlate label and congestion text fill that
     * slot. Any exception stops the loop but keeps the entries added so far, and onDataReceived
     * runs in every case.
     */
    public void parseRows(final ResponseBody response) {
        routeMap.clear();
        try {

            JSONObject jobject = (JSONObject)new JSONParser().parse(response.string());

            // A missing rows array throws inside the try, leaving routeMap empty before onDataReceived.
            JSONArray arr = (JSONArray)jobject.get("rows");
            int idx = 0;
            for(Object obj : arr) {

                // idx counts every row, skipped ones included, so it is the row's 1-based position
                // in the array: if the first row has no busId, the second row still gets "2".
                idx++;
                String busId = AppUtils.safeToString(((JSONObject)obj).get("busId"));
                // Rows without a busId are dropped before any other field is read.
                if (busId.equals("")) continue;

                String stationId = AppUtils.safeToString(((JSONObject)obj).get("spotId"));
                String event = AppUtils.safeToString(((JSONObject)obj).get("eventCode"));
                String plateNo = AppUtils.safeToString(((JSONObject)obj).get("busNo"));
                String lowPlate = AppUtils.safeToString(((JSONObject)obj).get("lowupptBusSe"));
                String congestion = AppUtils.safeToString(((JSONObject)obj).get("congestion"));

                String position = "CENTER";

                // Only event code "17" goes to the center slot, and every other code, empty
                // included, goes to the bottom slot.
                if (event.equals("17")) {
                    position = "CENTER";
                } else {
                    position = "BOTTOM";
                }

                String firstFlag = "N";
                String secondFlag = "N";
                String firstValue = "";
                String secondValue = "";
                String firstLabel = "";
                String secondLabel = "";
                String firstCongestion = "";
                String secondCongestion = "";

                String val = "";
                // Keeps the last four characters, so "70A1234" gives "1234". A plate of four
                // characters or fewer gives "", and the val check below then skips that row.
                if (plateNo.length() > 4) val = plateNo.substring(plateNo.length() - 4);

                String lowStr = "";
                if (lowPlate.equals("Y")) {
                    lowStr = "저상";
                }

                String congeString = "";
                // Congestion values "1", "2" and "3" map to three text labels, and any other value
                // leaves the label empty.
                switch (congestion) {
                    case "1" : congeString = "여유"; break;
                    case "2" : congeString = "보통"; break;
                    case "3" : congeString = "혼잡"; break;
                }

                if (position.equals("CENTER")) {
                    firstFlag = "Y";
                    firstValue = val;
                    firstLabel = lowStr;
                    firstCongestion = congeString;
                } else if (position.equals("BOTTOM")) {
                    secondFlag = "Y";
                    secondValue = val;
                    secondLabel = lowStr;
                    secondCongestion = congeString;
                }

                // Rows with an empty plate tail never reach routeMap, so every stored slot carries
                // a number.
                if (val.length() > 0) {

                    // A later bus at the same stop overwrites only its own slot, so two buses in
                    // one slot leave the later row's values, and status is always reset to "".
                    if (routeMap.containsKey(stationId)) {
                        if (position.equals("CENTER")) {
                            routeMap.get(stationId).setCenterYn(firstFlag);
                            routeMap.get(stationId).setNumberInfoCenter(firstValue);
                            routeMap.get(stationId).setSeatInfoCenter(firstLabel);
                            routeMap.get(stationId).setStatusInfoCenter("");
                            routeMap.get(stationId).setDetailInfoCenter(firstCongestion);
                        } else if (position.equals("BOTTOM")) {
                            routeMap.get(stationId).setBottomYn(secondFlag);
                            routeMap.get(stationId).setNumberInfoBottom(secondValue);
                            routeMap.get(stationId).setSeatInfoBottom(secondLabel);
                            routeMap.get(stationId).setStatusInfoBottom("");
                            routeMap.get(stationId).setDetailInfoBottom(secondCongestion);
                        }

                    } else {
                        // A new entry takes idx as its order value and fills both slot groups, the
                        // unused one keeping flag "N" and empty strings.
                        routeMap.put(stationId,new BusArrival(routeId,stationId,Integer.toString(idx),firstFlag,firstValue,firstLabel,"",firstCongestion,secondFlag,secondValue,secondLabel,"",secondCongestion,"","","","","") );
                    }
                }
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        callback.onDataReceived();
    }
}

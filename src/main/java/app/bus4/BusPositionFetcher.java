/*
 * Polls bus positions for one route over HTTP with Retrofit and rebuilds the inherited routeMap
 * from the "busP" array of the JSON reply. requestLocation stores the route id, cancels any
 * pending call and enqueues busPositions against the area11_01 base URL. Success goes to
 * parseResponse; a bad status or a setup error goes to fail. Both paths signal the callback, so
 * setCallback must come first. Entries are keyed by the station order minus one and carry no
 * low-floor label.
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
import app.util.AppUtils;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BusPositionFetcher extends BusService {

    /**
     * Copied into each new BusArrival during parseResponse.
     */
    public String routeId = "";

    @Override
    public void requestRoute(String regionCode, String token, String routeId) {

    }

    @Override
    public void requestLocation(String regionCode, String routeId, String token, String ord) {

        this.routeId =routeId;

        try{
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiKeys.area11_01)
                    .build();
            api = retrofit.create(BusRouteApi.class);
            // Only the newest request may write routeMap; the cancelled call's onFailure sees
            // isCanceled and does not notify.
            if(call != null) call.cancel();

            call = api.busPositions(routeId);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try{
                        if(response.isSuccessful()){
                            parseResponse(response.body());
                        } else {
                            // A non-success status signals completion and leaves routeMap as it
                            // was.
                            fail();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // Failures leave routeMap unchanged.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (!call.isCanceled()) fail();
                }
            });


        }catch (Exception e){
            fail();
        }

    }

    @Override
    public void setCallback(BusCallback callback) {
        this.callback = callback;
    }

    /**
     * Signals completion with no new data; it throws if no callback has been set.
     */
    public void fail() {
        callback.onDataReceived();
    }

    public void parseResponse(ResponseBody response) {
        // The map is emptied before parsing, so a reply that fails to parse leaves it empty or
        // partly filled.
        routeMap.clear();

        try{
            JSONParser jParser = new JSONParser();
            JSONObject jResult = (JSONObject) jParser.parse(response.string());
            // A reply without "busP" gives null, and the loop then throws NullPointerException,
            // which is caught below.
            JSONArray listItem = (JSONArray) jResult.get("busP");

            for(Object obj : listItem){

                String plateNo = AppUtils.safeToString(((JSONObject)obj).get("plateNo"));
                String stationOrd = AppUtils.safeToString(((JSONObject)obj).get("stationOrd"));
                String ORD = stationOrd;
                try{
                    // Shifts the order down by one, so "12" becomes "11"; a value that is not a
                    // number keeps its raw text as the key.
                    ORD= Integer.toString(Integer.parseInt(ORD) -1);
                }catch (Exception e){

                }

                String car_no = "";
                // Keeps the last four characters, so "AB1234" gives "1234"; a plate of four
                // characters or fewer gives "".
                if(plateNo.length()>4) car_no = plateNo.substring(plateNo.length()-4);

                String IS_CENTER_BUS = "Y";

                // The first bus at a key takes the center slot, the second takes bottom, and the
                // third and later overwrite next.
                if(routeMap.containsKey(ORD)){
                    if((routeMap.get(ORD)).getBottomYn().equals("Y")){
                        //하단이 차 있으면 다음 상단에 넣는다
                        (routeMap.get(ORD)).setNextYn(IS_CENTER_BUS);
                        (routeMap.get(ORD)).setNumberInfoNext(car_no);
                    }else{
                        //비어 있으면 하단에 넣는다
                        (routeMap.get(ORD)).setBottomYn(IS_CENTER_BUS);
                        (routeMap.get(ORD)).setNumberInfoBottom(car_no);
                    }
                }else{

                    BusArrival busArrival = new BusArrival(routeId, "", ORD, IS_CENTER_BUS
                            , car_no, "", "", "", "", "", "", "", "", ""
                            , "", "", "", "");

                    routeMap.put(ORD, busArrival);
                }

            }
        }catch (Exception e){
            // Parse errors are only printed; the loop stops at the failing item.
            e.printStackTrace();
        }
        // Signals onDataReceived even after a parse error.
        callback.onDataReceived();
    }
}

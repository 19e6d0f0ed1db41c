/*
 * Requests arrival details for one route and stores a BusArrival in the shared routeMap for each
 * station that currently has a bus. requestLocation cancels any earlier call and enqueues a new
 * one; a successful body goes to parseArrivals, which ends in callback.onDataReceived, and failed
 * requests end in the same callback.
 */
package app.bus4;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import okhttp3.ResponseBody;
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

public class RouteArrivalRepository extends BusService {
    public String routeId = "";

    //interface
    @Override
    public void requestLocation(final String strLat, final String strLng, final String radius, final String staId) {
        // The route id (2nd argument) is stored and attached to every parsed arrival.
        routeId = strLng;

        try {
            // Built with a base URL and no converter, so the body arrives as a raw ResponseBody
            // and is parsed by hand.
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiKeys.area36)
                    .build();

            api = retrofit.create(BusRouteApi.class);
            if(call != null) call.cancel();

            // Created after the cancel so the call field always holds the newest request.
            call = api.getRouteDetailInfo(routeId);

            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    // A cancelled call has been replaced by a newer request, so it reports
                    // nothing.
                    if (call.isCanceled()) return;
                    notifyFailure();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) {
                            ResponseBody apiResponse = (ResponseBody) response.body();
                            parseArrivals(apiResponse);
                        } else {
                            notifyFailure();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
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
        // On a failed request routeMap keeps its previous content, since only parseArrivals clears
        // it.
        callback.onDataReceived();
    }

    public void parseArrivals(ResponseBody result) {
        // Cleared first, so a parse failure leaves the map empty rather than stale; onDataReceived runs
        // either way.
        routeMap.clear();
        try {
            String jsonStr = result.string();

            JSONParser parser = new JSONParser();

            JSONObject outJsonObject = (JSONObject)parser.parse(jsonStr);
            JSONArray detailArray = (JSONArray)outJsonObject.get("detail");

            for (Object object : detailArray) {
                String watingBus = AppUtils.safeToString(((JSONObject) object).get("vehicle_cnt"));
                String stId = AppUtils.safeToString(((JSONObject) object).get("station_id"));
                String lowFloor = AppUtils.safeToString(((JSONObject) object).get("vehicle_low"));
                String plateNo = AppUtils.safeToString(((JSONObject) object).get("vehicle_no"));

                String plateNoTemp = "";
                String lowTemp = "";

                // Entries with no plate are skipped entirely.
                if (plateNo.length() > 0) {
                    if (lowFloor.equals("1")) {
                        lowTemp = "저상";
                    }

                    // A plate of exactly four characters is kept whole; longer ones keep their
                    // last four, e.g. "AB1234" gives "1234".
                    if (plateNo.length() >= 4) {
                        plateNoTemp = plateNo.substring(plateNo.length() - 4);
                    }

                    // Only stations with a positive vehicle count are stored; an empty count skips
                    // the entry, and a non-numeric one makes parseInt throw, ending the loop with
                    // the entries stored so far.
                    if (watingBus.equals("") || Integer.parseInt(watingBus) <= 0) {
                        continue;
                    }

                    BusArrival busArrival = new BusArrival(routeId, stId, "", "Y", plateNoTemp, lowTemp, "", "", "", "", "", "", "", "", "", "", "", "");
                    // Keyed by station id alone, so a later entry for the same station replaces
                    // the earlier one.
                    routeMap.put(stId, busArrival);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onDataReceived();
    }
}

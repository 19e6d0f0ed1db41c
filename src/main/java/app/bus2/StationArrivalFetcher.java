/*
 * Requests the buses arriving at a station and stores one entry for each route that has both a
 * predicted time and a remaining-stop count. handleResult passes the station id in a map to
 * getStationBusList and replaces any pending call; a successful body goes to parseBusList, and
 * failures and non-success responses go to reportError. Parsed entries go into the shared params
 * map under "11_" + stationId + "_" + routeId, and the listener is then called with status.
 */
package app.bus2;

import java.util.HashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import app.jallalin.ApiKeys;
import app.network.ArrivalInfo;
import app.network.BaseApiRequest;
import app.network.BusApi;
import app.network.ProgressListener;
import app.util.AppUtils;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class StationArrivalFetcher extends BaseApiRequest {
    /**
     * Set for each request and used by parseBusList for keys and entries.
     */
    public String stationId = "";

    @Override
    public void handleResult(String stationId, String bus, String extra) {
        this.stationId = stationId;
        try {

            final HashMap map = new HashMap();
            map.put("stationId", stationId);

            retrofit = new Retrofit.Builder().baseUrl(ApiKeys.area11).build();
            handler = retrofit.create(BusApi.class);
            // After cancellation the older call's failure callback sees isCanceled() and does not
            // report.
            if (this.call != null) {
                this.call.cancel();
            }

            handler.getStationBusList(map).request().url().toString();
            call = handler.getStationBusList(map);
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) {
                        reportError();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) {
                            // 요청 결과
                            ResponseBody result = (ResponseBody) response.body();
                            // 데이터파싱
                            parseBusList(result);
                        } else {
                            reportError();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            reportError();
        }
    }

    @Override
    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void reportError() {
        this.listener.onProgress(status);
    }

    public void parseBusList(ResponseBody body) {
        // Clearing first means that an exception partway through the list leaves only the routes
        // parsed before it.
        this.params.clear();
        try {
            JSONParser jsonParser = new JSONParser();
            Object parse = jsonParser.parse(body.string());

            JSONArray busList = (JSONArray) ((JSONObject) parse).get("bus");

            for (Object o : busList) {
                final String[] routeId = {AppUtils.safeToString(((JSONObject) o).get("routeId"))};
                final String[] remainStation = {AppUtils.safeToString(((JSONObject) o).get("remainStation"))};
                final String[] predictTm = {AppUtils.safeToString(((JSONObject) o).get("predictTm"))};

                // Suffixes are added only to non-empty values, so predictTm "6" and remainStation
                // "2" become "6분" and "2번째전". The length checks below therefore still test the raw
                // values.
                if (predictTm[0].length() > 0) {
                    predictTm[0] += "분";
                }
                if (remainStation[0].length() > 0) {
                    remainStation[0] += "번째전";
                }
                if (remainStation[0].length() > 0 && predictTm[0].length() > 0) {
                    // Routes missing either value are skipped, and a repeated routeId overwrites
                    // the earlier entry.
                    this.params.put("11_" + stationId + "_" + routeId[0], new ArrivalInfo(stationId, routeId[0], predictTm[0], "", "Y", "N", "", "", "N", "N", "", "", "", "", "", remainStation[0], ""));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        this.listener.onProgress(status);
    }
}

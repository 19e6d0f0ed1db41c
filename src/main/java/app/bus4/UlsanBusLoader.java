/*
 * Loads one route's stations and buses from a single POST request, filling both the inherited
 * routeMap and stationMap. The work starts in prepareRequest, not in requestLocation. It builds a
 * UlsanPut body asking for the routeStationService grid list of one route, sorted by pntSqno, and
 * sends it with a Gson-encoding Retrofit client. parseUlsanBuses walks the returned rows, opens a
 * new station whenever brsseqno changes, and records that station's speed and any bus at it. Most
 * outcomes fire callback.onDataReceived and then callback.onFinish, so setCallback must come
 * first.
 */
package app.bus4;

import java.util.ArrayList;
import java.util.List;

import kr.co.zalvizo.seoul_bus.service.busLocation.bean.PostData;
import kr.co.zalvizo.seoul_bus.service.busLocation.bean.Record;
import kr.co.zalvizo.seoul_bus.service.busLocation.bean.Sorting;
import kr.co.zalvizo.seoul_bus.service.busLocation.bean.UlsanPut;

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
import app.bus.BusRouteInfo;
import app.bus.BusService;
import app.jallalin.ApiKeys;
import app.util.AppUtils;
import okhttp3.ResponseBody;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class UlsanBusLoader extends BusService {

    public String routeId = "";

    /**
     * Left empty: requests for this loader go through prepareRequest.
     */
    @Override
    public void requestLocation(String regionId, String routeId, String forceRefresh, String token) {

    }

    /**
     * Only regionId's neighbour routeId is used, and the extra arguments are ignored. The stored
     * routeId is stamped on every entry that parseUlsanBuses creates.
     */
    @Override
    public void prepareRequest(String regionId, String routeId, String extra1, String extra2, String extra3, String extra4, String extra5) {
        this.routeId = routeId;
        try {
            PostData postData = new PostData();
            postData.setMethodName("getGridList");
            postData.setPaging(false);
            postData.setServiceName("routeStationService");

            Record record = new Record();
            // routeId must be a decimal integer. Otherwise parseInt throws, and the catch reports
            // through notifyFailure alone, without onFinish.
            record.setRouteId(Integer.parseInt(this.routeId));

            // Sorting by pntSqno ascending makes the row order the station order that
            // parseUlsanBuses numbers from 1.
            Sorting sorting = new Sorting();
            sorting.setColumn("pntSqno");
            sorting.setOrder("asc");

            List<Sorting> sortingList = new ArrayList<>();
            sortingList.add(sorting);

            UlsanPut put = new UlsanPut();
            put.setPostData(postData);
            put.setRecord(record);
            put.setSorting(sortingList);

            // Scalars is registered first so String and primitive bodies use it, while Gson
            // encodes the UlsanPut object.
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiKeys.area08_01)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            api = retrofit.create(BusRouteApi.class);

            // A cancelled earlier call returns early in onFailure, so only the newest request
            // notifies.
            if (call != null) call.cancel();
            call = api.getUlsanBusList(put);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    // Any failure that is not a cancellation fires both signals, because this one
                    // response feeds both maps.
                    if (call.isCanceled()) return;
                    callback.onDataReceived();
                    callback.onFinish();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) {
                            parseUlsanBuses((ResponseBody) response.body());
                        } else {
                            notifyFailure();
                            callback.onFinish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e1) {
            // Setup errors fire only onDataReceived, unlike the network paths above, which also
            // fire onFinish.
            notifyFailure();
        }
    }

    @Override
    public void requestRoute(String apiType, String fromId, String toId) {
    }

    @Override
    public void setCallback(BusCallback callback) {
        this.callback = callback;
    }

    public void notifyFailure() {
        callback.onDataReceived();
    }

    public void parseUlsanBuses(ResponseBody response) {
        routeMap.clear();
        stationMap.clear();
        try {
            JSONParser parser = new JSONParser();
            JSONObject root = (JSONObject) parser.parse(response.string());
            JSONArray rows = (JSONArray) root.get("rows");
            // Starting value compared with the first row's brsseqno. Any other value there opens
            // station 1.
            String prevBrsSeqNo = "first";
            int seq = 0;

            for (Object stationObj : rows) {
                String stopId = AppUtils.safeToString(((JSONObject) stationObj).get("stopid"));
                String plateNo = AppUtils.safeToString(((JSONObject) stationObj).get("busno"));
                String brsSeqNo = AppUtils.safeToString(((JSONObject) stationObj).get("brsseqno"));
                String crowdDeg = AppUtils.safeToString(((JSONObject) stationObj).get("speed"));
                String busLow = AppUtils.safeToString(((JSONObject) stationObj).get("buslow"));

                // Consecutive rows with the same brsseqno form one station, and only the first row
                // of each run is used: brsseqno A, A, B gives stations 1 and 2 from rows 1 and 3.
                if (!brsSeqNo.equals(prevBrsSeqNo)) {
                    seq++;
                    String ordStr = Integer.toString(seq);

                    int crowdLevel = 0;
                    // A speed of "" or "0" is stored as empty text with level 0.
                    if (crowdDeg.length() > 0 && !crowdDeg.equals("0")) {
                        crowdLevel = AppUtils.getCrowdLevel(crowdDeg);
                    } else {
                        crowdDeg = "";
                    }

                    // Every station gets a speed entry, whether or not a bus is at it.
                    stationMap.put(ordStr, new BusRouteInfo(routeId, "", ordStr, crowdDeg, crowdLevel));

                    // A bus is added only when the station's first row has a plate of at least
                    // four characters, and only its last four are kept.
                    if (plateNo.length() >= 4) {
                        String busNo = "";
                        if (plateNo.length() >= 4) {
                            busNo = plateNo.substring(plateNo.length() - 4);
                        }
                        if (busLow.equals("1")) {
                            busLow = "저상";
                        } else {
                            busLow = "";
                        }

                        if (routeMap.containsKey(ordStr)) {
                            routeMap.get(ordStr).setNumberInfoCenter(busNo);
                            routeMap.get(ordStr).setSeatInfoCenter(busLow);
                        } else {
                            routeMap.put(ordStr, new BusArrival(
                                    routeId, stopId, ordStr, "Y", busNo, busLow,
                                    "", "", "", "", "",
                                    "", "", "", "", "", "", ""));
                        }
                    }
                }
                // Set on every row, so only a change from the row just before starts a station: A,
                // B, A yields three stations.
                prevBrsSeqNo = brsSeqNo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both listeners are told, because both maps were rebuilt from this response. This happens
        // even after a parse error.
        callback.onDataReceived();
        callback.onFinish();
    }
}

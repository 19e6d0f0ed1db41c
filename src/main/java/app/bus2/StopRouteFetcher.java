/*
 * Requests the routes that serve a bus stop and merges the returned records into at most two
 * arrivals per stop and route. handleResult passes the stop id in a map to getBusStopRouteList and
 * replaces any pending call; a successful body goes to parseStopRoutes, and failures and
 * non-success responses go to reportError. Parsing reads busStopRouteList, picks a case from
 * provide_code, and turns provide_type into a message and a numeric sort value. Records with the
 * same key are ordered so the smaller value sits in the first slot. Keys use each record's own
 * stop_id, and the listener is called with status once parsing ends.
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

public class StopRouteFetcher extends BaseApiRequest {
    @Override
    public void handleResult(String stopId, String extra1, String extra2) {
        try {
            HashMap map = new HashMap();
            map.put("busStopId", stopId);
            retrofit = new Retrofit.Builder().baseUrl(ApiKeys.area10).build();
            handler = retrofit.create(BusApi.class);
            // Cancelled calls end in onFailure, where isCanceled() suppresses the error report.
            if (this.call != null) {
                this.call.cancel();
            }

            handler.getBusStopRouteList(map).request().url().toString();
            call = handler.getBusStopRouteList(map);
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) reportError();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) {
                            // 요청 결과
                            ResponseBody result = (ResponseBody) response.body();
                            // 데이터파싱
                            parseStopRoutes(result);
                        } else {
                            reportError();
                        }
                    } catch (Exception ex) {
                        // Exceptions after a successful response are only printed here, and no
                        // listener call follows.
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            // If building the request throws, the listener is still notified with status, so
            // the caller is not left waiting.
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

    public void parseStopRoutes(ResponseBody body) {
        // Previous results are cleared before parsing, even if the parse then fails.
        this.params.clear();
        try {
            JSONParser jsonParser = new JSONParser();
            Object parse = jsonParser.parse(body.string());
            JSONArray busStopRouteList = (JSONArray) ((JSONObject) parse).get("busStopRouteList");
            for (Object o : busStopRouteList) {
                final String[] routeId = {AppUtils.safeToString(((JSONObject) o).get("route_id"))};
                final String[] stopId = {AppUtils.safeToString(((JSONObject) o).get("stop_id"))};
                final String[] provide_type = {AppUtils.safeToString(((JSONObject) o).get("provide_type"))};
                final String[] rstop = {AppUtils.safeToString(((JSONObject) o).get("rstop"))};
                final String[] low_flag = {AppUtils.safeToString(((JSONObject) o).get("low_flag"))};
                final String[] std_flag = {AppUtils.safeToString(((JSONObject) o).get("provide_code"))};

                String arrivalTime = "";
                String rStartPrint = "N";

                // Spaces are removed first so the marker searches below match however the text was
                // spaced.
                provide_type[0] = provide_type[0].replaceAll(" ", "");

                // Case "3" carries a minute estimate. "분후" must appear after the first character
                // (indexOf > 0); "약" and "분후" are then stripped, so "약 5 분후" becomes "약5분후" and
                // then "5", giving the message "5분". The remaining provide_type is parsed later as
                // the sort value.
                if (std_flag[0].equals("3")) {
                    rStartPrint = "Y";
                    if (provide_type[0].indexOf("분후") > 0) {
                        provide_type[0] = provide_type[0].replace("약", "").replace("분후", "");
                    }

                    if (provide_type[0].length() > 0) {
                        arrivalTime = provide_type[0] + "분";
                    }

                    // "구간전" must appear after the first character of rstop; "3구간전" becomes "3번째전",
                    // and anything else becomes empty.
                    if (rstop[0].indexOf("구간전") > 0) {
                        rstop[0] = rstop[0].replace("구간전", "") + "번째전";
                    } else {
                        rstop[0] = "";
                    }

                    // A low_flag of "1" becomes the label "저상"; any other value is cleared.
                    if (low_flag[0].equals("1")) {
                        low_flag[0] = "저상";
                    } else {
                        low_flag[0] = "";
                    }

                } else if (std_flag[0].equals("1") && provide_type[0].indexOf("출발예정") > 0) {
                    // Case "1" with "출발예정" after the first character: the marker is replaced, so
                    // "10:30출발예정" becomes "10:30 출발[차고지]", and that whole string is the message.
                    // The sort value 99999999 places these records after any minute estimate.
                    arrivalTime = " 출발[차고지]";
                    provide_type[0] = provide_type[0].replace("출발예정", arrivalTime);
                    arrivalTime = provide_type[0];
                    provide_type[0] = "99999999";
                } else {
                    // Other records get the same large sort value and keep the empty message and
                    // the "N" flag.
                    provide_type[0] = "99999999";
                }

                // For an existing key the smaller sort value wins the first slot. provide_type
                // must be numeric here; an empty or non-numeric value throws
                // NumberFormatException, and the catch below ends the whole loop.
                if (params.containsKey("10_" + stopId[0] + "_" + routeId[0])) {
                    if (Integer.parseInt(provide_type[0]) < params.get("10_" + stopId[0] + "_" + routeId[0]).getFirstArrivalValue()) {
                        // 새로 받은 데이터의 도착시간이 기존에 저장해둔 값보다 빠르다.
                        params.get("10_" + stopId[0] + "_" + routeId[0]).setSecondArrivalMessage(params.get("10_" + stopId[0] + "_" + routeId[0]).getFirstArrivalMessage());
                        // The old first message, count, flag and low-floor label move to the
                        // second slot before the new record overwrites the first. For example, a
                        // stored value of 7 and a new value of 3 leave 3 first and 7 second.
                        params.get("10_" + stopId[0] + "_" + routeId[0]).setSecondStationCount(params.get("10_" + stopId[0] + "_" + routeId[0]).getFirstStationCount());
                        params.get("10_" + stopId[0] + "_" + routeId[0]).setSecondArrivalFlag(params.get("10_" + stopId[0] + "_" + routeId[0]).getFirstArrivalFlag());
                        params.get("10_" + stopId[0] + "_" + routeId[0]).setSecondLowFloor(params.get("10_" + stopId[0] + "_" + routeId[0]).getFirstLowFloor());

                        params.get("10_" + stopId[0] + "_" + routeId[0]).setFirstArrivalMessage(arrivalTime);
                        params.get("10_" + stopId[0] + "_" + routeId[0]).setFirstStationCount(rstop[0]);
                        params.get("10_" + stopId[0] + "_" + routeId[0]).setFirstArrivalFlag(rStartPrint);
                        params.get("10_" + stopId[0] + "_" + routeId[0]).setFirstLowFloor(low_flag[0]);
                        params.get("10_" + stopId[0] + "_" + routeId[0]).setFirstArrivalValue(Integer.parseInt(provide_type[0]));

                    } else {
                        // A value equal to or larger than the first goes straight into the second
                        // slot and replaces whatever was there.
                        params.get("10_" + stopId[0] + "_" + routeId[0]).setSecondArrivalMessage(arrivalTime);
                        params.get("10_" + stopId[0] + "_" + routeId[0]).setSecondStationCount(rstop[0]);
                        params.get("10_" + stopId[0] + "_" + routeId[0]).setSecondArrivalFlag(rStartPrint);
                        params.get("10_" + stopId[0] + "_" + routeId[0]).setSecondLowFloor(low_flag[0]);
                    }

                } else {
                    this.params.put("10_" + stopId[0] + "_" + routeId[0], new ArrivalInfo(stopId[0], routeId[0], arrivalTime, "", rStartPrint, "N", "", "", "N", "N", "", "", "", low_flag[0], "", rstop[0], ""));
                    // An empty provide_type, which case "3" can produce, leaves the first value
                    // unset; a non-numeric one throws here.
                    if (provide_type[0].length() > 0) {
                        this.params.get("10_" + stopId[0] + "_" + routeId[0]).setFirstArrivalValue(Integer.parseInt(provide_type[0]));
                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after the loop or after a caught exception, so the listener hears back after
        // each parse attempt.
        this.listener.onProgress(status);
    }

}

/*
 * Scrapes an HTML route page with jsoup and places the buses on numbered stops in routeMap. The
 * first pass walks every bus_line block and builds one list of markers, each either a stop name or
 * a bus number with a label. Even-counted blocks are read in document order, and odd-counted
 * blocks are collected separately and then reversed. The second pass walks that list, counts
 * stops, and keys each bus under the latest stop name and its count. requestRoute is empty, and
 * every outcome ends in onDataReceived.
 */
package app.bus4;

import java.util.ArrayList;
import java.util.HashMap;

import app.bus.BusArrival;
import app.bus.BusCallback;
import app.bus.BusRouteApi;
import app.bus.BusService;
import app.jallalin.ApiKeys;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import app.model.TriplePartLabel;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LineStopLoader extends BusService {

    /**
     * Set by each request and stored in every entry parseHtml creates.
     */
    public String lineId = "";

    @Override
    public void requestLocation(String cityCode, String busId, String stationId, String syncTimeStr) {
        lineId = busId;
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("lineID", busId);
            retrofit = new Retrofit.Builder().baseUrl(ApiKeys.area28).build();
            api = retrofit.create(BusRouteApi.class);
            // Cancelling the earlier call sends it to onFailure with isCanceled true, which is
            // ignored, so only the newest request reports.
            if (call != null) call.cancel();
            api.getBusMap(params).request().url().toString();
            call = api.getBusMap(params);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) {
                        notifyFailure();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) {
                            ResponseBody apiResponse = (ResponseBody) response.body();
                            parseHtml(apiResponse);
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
    public void requestRoute(String cityCode, String busId, String syncTimeStr) {

    }

    @Override
    public void setCallback(BusCallback callback) {
        this.callback = callback;
    }

    /**
     * Reports through onDataReceived, the same signal a finished parse sends, so listeners re-read
     * routeMap in both cases. setCallback must have been called before any request.
     */
    public void notifyFailure() {
        callback.onDataReceived();
    }

    public void parseHtml(ResponseBody response) {
        // Cleared first, so malformed HTML leaves an empty map before the listener is told.
        routeMap.clear();
        // Merged list in route order. Each element holds a stop name in first, or a bus number and
        // label in second and third, never both.
        ArrayList<TriplePartLabel> stops = new ArrayList<TriplePartLabel>();
        ArrayList<TriplePartLabel> _stops = new ArrayList<TriplePartLabel>();

        stops.clear();
        _stops.clear();

        try {
            String content = response.string();
            // Counts bus_line blocks across all dat_area divs without resetting, so the even/odd
            // alternation carries over from one div to the next.
            int count = 0;

            ArrayList<Element> divs = Jsoup.parse(content).select("div[class=dat_area]");
            for (Element div : divs) {
                ArrayList<Element> lines = div.select("div[class=bus_line]");
                for (Element line : lines) {
                    if (count % 2 == 0) {
                        ArrayList<Element> lis = line.select("dl");
                        for (Element li : lis) {
                            // A dl holds a stop when its dd span has an onmouseover attribute. It
                            // holds a bus when its dt span's class is exactly "bus_no", and the
                            // span text is then the bus number.
                            String stationName = li.select("dd").select("span").attr("onmouseover").trim();
                            String busNo = li.select("dt").select("span").attr("class").trim();
                            String busType = li.select("dt").select("a").select("img").attr("src").trim();
                            if (stationName.length() > 0) {
                                // Strips the handler call down to its argument. For example,
                                // "fnStopArrive(this,'Central')" becomes "'Central')", then
                                // "'Central'", then "Central".
                                stationName = stationName.replaceAll("fnStopArrive\\(this,", "");
                                stationName = stationName.replaceAll("\\)", "");
                                stationName = stationName.replaceAll("\\'", "").trim();
                                stops.add(new TriplePartLabel(stationName, "", ""));
                            }
                            if (busNo.equals("bus_no")) {
                                busNo = li.select("dt").select("span").text().trim();
                                String busLabel = "";
                                // Even blocks mark the fixed label by the icon name ic_bus1_01;
                                // odd blocks check ic_bus1_02 instead.
                                if (busType.contains("ic_bus1_01")) busLabel = "\uc800\uc0c1";
                                if (busNo.length() > 0) {
                                    stops.add(new TriplePartLabel("", busNo, busLabel));
                                }
                            }
                        }
                    } else {
                        // Cleared for each odd block so the reversal below covers only this block.
                        _stops.clear();
                        ArrayList<Element> lis = line.select("dl");
                        for (Element li : lis) {
                            String stationName = li.select("dd").select("span").attr("onmouseover").trim();
                            String busNo = li.select("dt").select("span").attr("class").trim();
                            String busType = li.select("dt").select("a").select("img").attr("src").trim();
                            // The bus is added before the stop within each dl. After the block is
                            // reversed, items [bus1, stop1, bus2, stop2] become stop2, bus2,
                            // stop1, bus1, so every stop still comes before its own bus, as in
                            // even blocks.
                            if (busNo.equals("bus_no")) {
                                busNo = li.select("dt").select("span").text().trim();
                                String busLabel = "";
                                if (busType.contains("ic_bus1_02")) busLabel = "\uc800\uc0c1";
                                if (busNo.length() > 0) {
                                    _stops.add(new TriplePartLabel("", busNo, busLabel));
                                }
                            }
                            if (stationName.length() > 0) {
                                stationName = stationName.replaceAll("fnStopArrive\\(this,", "");
                                stationName = stationName.replaceAll("\\)", "");
                                stationName = stationName.replaceAll("\\'", "").trim();
                                _stops.add(new TriplePartLabel(stationName, "", ""));
                            }
                        }
                        // odd lines are appended in reverse order
                        int _stopsSize = _stops.size();
                        for (int i = _stopsSize - 1; i >= 0; i--) {
                            String stationName = _stops.get(i).getFirst().trim();
                            String busNo = _stops.get(i).getSecond().trim();
                            String busLabel = _stops.get(i).getThird().trim();
                            if (busNo.length() > 0) {
                                stops.add(new TriplePartLabel("", busNo, busLabel));
                            }
                            if (stationName.length() > 0) {
                                stops.add(new TriplePartLabel(stationName, "", ""));
                            }
                        }
                    }
                    // Counts each block, even or odd, to choose the reading direction of the next
                    // one.
                    count++;
                }
            }

            String stopName = "";
            // Stop counter starting at 0, so a bus listed before any stop is keyed "_0" with an
            // empty stop name.
            int station_count = 0;
            for (int i = 0; i < stops.size(); i++) {
                if (stops.get(i).getFirst().length() > 0) {
                    stopName = stops.get(i).getFirst();
                    station_count++;
                }
                // Keys join the stop name and count. For [A, bus 12, B, bus 34, bus 56], bus 12
                // gets "A_1", and "B_2" ends with bus 56 because it overwrites bus 34.
                if (stops.get(i).getSecond().length() > 0) {
                    String index = Integer.toString(station_count);
                    routeMap.put(stopName + "_" + index, new BusArrival(lineId, stopName, index, "Y",
                            stops.get(i).getSecond(), stops.get(i).getThird(),
                            "", "", "", "", "", "", "", "", "", "", "", ""
                    ));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent even after a parse exception, with routeMap holding whatever the second pass stored
        // before it.
        callback.onDataReceived();
    }
}

/*
 * Fetches bus arrivals for one station from the area28 endpoint and reads the XML reply, where
 * each result2 element carries its data as attributes. All attributes are read and formatted at
 * the start tag, and the entry is stored at the matching end tag under "28_<stationId>_<routeId>".
 * A row without a usable live time falls back to the departure time from the origin, and a row
 * with neither is dropped. handleResult, notifyResult and notifyFailure share the inherited call,
 * params, listener and status fields, and every outcome ends in listener.onProgress(status).
 */
package app.bus2;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import app.jallalin.ApiKeys;
import app.network.ArrivalInfo;
import app.network.BaseApiRequest;
import app.network.BusApi;
import app.network.ProgressListener;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/** Loads bus arrivals for a station from an XML response; entries are keyed with prefix 28. */
public class StationBusArrivalLoader extends BaseApiRequest {
    /**
     * Kept from handleResult so keys and entries can be built when the response arrives later.
     */
    public String stationId = "";

    @Override
    public void handleResult(String stationId, String unused1, String unused2) {
        this.stationId = stationId;
        try {
            retrofit = new Retrofit.Builder().baseUrl(ApiKeys.area28).build();
            handler = retrofit.create(BusApi.class);

            // A cancelled call reports to onFailure, which ignores it, so only the latest
            // request reaches notifyResult.
            if (call != null) {
                call.cancel();
            }
            // The request is the fixed "station_info" value plus the station id.
            call = handler.getStationBusArrivals("station_info", stationId);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) notifyFailure();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) {
                            notifyResult((ResponseBody) response.body());
                        } else {
                            notifyFailure();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // A failure while building the client or the call is reported like a failed response.
            notifyFailure();
        }
    }

    @Override
    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Leaves params untouched, so the previous result stays visible.
     */
    public void notifyFailure() {
        this.listener.onProgress(status);
    }

    public void notifyResult(ResponseBody response) {
        // Emptied first; rows stored before a parse error are still reported.
        params.clear();
        try {
            XmlPullParserFactory lFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = lFactory.newPullParser();
            InputStream is = response.byteStream();
            parser.setInput(is, null);
            int parserEvent = parser.getEventType();

            String routeId = "";
            String minuteText = "";
            String stopName = "";
            String lowType = "";
            String leftStation = "";
            String fixStopName = "";

            while (parserEvent != XmlPullParser.END_DOCUMENT) {
                switch (parserEvent) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("result2")) {
                            // All six attributes read here must be present: an absent one gives
                            // null, trim throws, and the outer catch ends the parse.
                            routeId = parser.getAttributeValue("", "busline_num").trim();
                            lowType = parser.getAttributeValue("", "LOW_BUS").trim();
                            stopName = parser.getAttributeValue("", "name_k").trim();
                            leftStation = parser.getAttributeValue("", "DIFF_STOP").trim();
                            String time = parser.getAttributeValue("", "time").trim();

                            String startTime = parser.getAttributeValue("", "START_TIME").trim();
                            // Spaces are removed, so "05 : 30" becomes "05:30" before the colon is
                            // replaced below.
                            startTime = startTime.replaceAll(" ", "");
                            // A time of "999" counts as no time. Example: time "4" with DIFF_STOP
                            // "2" gives "4분" and "2번째전".
                            if (time.length() > 0 && !time.equals("999")) {
                                minuteText = time + "분";
                                // An empty or "999" stop count shows "차고지" instead of a count.
                                leftStation = leftStation.length() > 0 && !leftStation.equals("999") ? leftStation + "번째전" : "차고지";
                                lowType = lowType.equals("1") ? "저상" : "";

                                if (stopName.length() == 0)
                                    stopName = "";
                                // Passed as the fifth ArrivalInfo argument: "Y" for rows with a
                                // live time, "N" for the departure fallback.
                                fixStopName = "Y";
                            } else {
                                // no live time: show the departure time from the origin instead
                                if (startTime.length() > 0) {
                                    // "05:30" becomes "05시30분 출발[기점]"; with no start time
                                    // minuteText stays empty and the row is dropped. In this
                                    // branch lowType and leftStation keep their raw attribute
                                    // values.
                                    startTime = startTime.replace(":", "시");
                                    minuteText = startTime + "분 출발[기점]";
                                }
                                stopName = "";
                                fixStopName = "N";
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("result2")) {
                            // Only rows with some time text are stored; a repeated route id
                            // overwrites the earlier entry.
                            if (minuteText.length() > 0) {
                                params.put("28_" + stationId + "_" + routeId,
                                        new ArrivalInfo(stationId, routeId, minuteText, stopName, fixStopName, "N",
                                                "", "", "N", "N", "", "", "",
                                                lowType, "", leftStation, ""));
                            }

                            // Reset after each element so values from one row never carry into the
                            // next.
                            routeId = minuteText = stopName =
                                    lowType = leftStation = fixStopName = "";
                        }
                        break;
                }

                parserEvent = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called whether or not parsing succeeded.
        this.listener.onProgress(this.status);
    }
}

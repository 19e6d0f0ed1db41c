/*
 * Fetches predicted travel times per route for one stop from the area31 endpoint, sending the stop
 * id with the service key, and reads the XML reply as a stream of parser events. The last start
 * tag name is remembered so each text event can be matched to its field. At the end of each row
 * the values are checked, formatted and merged into the inherited params map under
 * "31_<stopId>_<routeId>". Each route keeps two arrivals, the earliest as first and a later one as
 * second, and every outcome ends in listener.onProgress(status).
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
import app.util.AppUtils;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/** Loads predicted travel times per route from an XML response; entries are keyed with prefix 31. */
public class RouteTravelTimeLoader extends BaseApiRequest {
    /**
     * Kept from handleResult so keys can be built when the response arrives later.
     */
    public String stopId = "";

    @Override
    public void handleResult(String stopId, String unused1, String unused2) {
        this.stopId = stopId;
        try {
            retrofit = new Retrofit.Builder().baseUrl(ApiKeys.area31).build();
            handler = retrofit.create(BusApi.class);

            // A cancelled call reports to onFailure, which ignores it, so only the latest
            // request reaches notifyResult.
            if (call != null) {
                call.cancel();
            }
            // The service key from ApiKeys is sent with the stop id on every request.
            call = handler.getRouteTravelTimes(stopId, ApiKeys.serviceKey);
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

            String leftTime = "";
            String leftStation = "";
            String routeId = "";
            // Name of the most recent start tag; it stays set after end tags, but whitespace text
            // between tags is skipped by the length checks below.
            String data = "";

            while (parserEvent != XmlPullParser.END_DOCUMENT) {
                switch (parserEvent) {
                    case XmlPullParser.START_TAG:
                        data = parser.getName();
                        break;

                    case XmlPullParser.TEXT:
                        if (data.equals("ROUTE_ID")) {
                            if (parser.getText().trim().length() > 0)
                                routeId = parser.getText();
                        } else if (data.equals("STATION_ORD")) {
                            if (parser.getText().trim().length() > 0)
                                parser.getText();
                        } else if (data.equals("PREDICT_TRAV_TM")) {
                            if (parser.getText().trim().length() > 0) {
                                leftTime = parser.getText();
                            }
                        } else if (data.equals("LEFT_STATION")) {
                            if (parser.getText().trim().length() > 0) {
                                leftStation = parser.getText();
                            }
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        // Only a row end acts; a row whose time is empty or "0" adds nothing,
                        // though its fields are still reset.
                        if (parser.getName().equals("row")) {

                            if (leftTime.trim().length() > 0 && !leftTime.trim().equals("0")) {
                                // Parsing to int and back drops leading zeros, e.g. "0125" becomes
                                // "125"; a non-numeric value throws and ends the whole parse.
                                leftTime = Integer.toString(Integer.parseInt(leftTime));
                                String seconds = leftTime;

                                // Up to and including 60 seconds shows "곧 도착"; longer times go to
                                // formatMinSec.
                                if (Integer.parseInt(seconds) <= 60) {
                                    seconds = "곧 도착";
                                } else {
                                    seconds = AppUtils.formatMinSec(seconds);
                                }

                                // The count is normalized the same way and gets the suffix only
                                // when positive, e.g. "03" becomes "3번째전"; an empty or "0" count
                                // stays as read.
                                if (leftStation.length() > 0 && !leftStation.trim().equals("0")) {
                                    leftStation = Integer.toString(Integer.parseInt(leftStation));
                                    if (Integer.parseInt(leftStation) > 0)
                                        leftStation = leftStation + "번째전";
                                }

                                String comKey = "31_" + stopId + "_";
                                // An existing entry for the route means this row competes with it
                                // for the first and second slots.
                                if (params.containsKey(comKey + routeId)) {
                                    int offsetTime = params.get(comKey + routeId).getFirstArrivalValue();
                                    // Equal times land here, so a tie never displaces the stored
                                    // first. Example: with first 300 and second 600, a row of 420
                                    // becomes the new second, and a row of 700 changes nothing.
                                    if (Integer.parseInt(leftTime) >= offsetTime) {
                                        // later than the stored arrival: keep it as the second arrival, if sooner than that
                                        if (Integer.parseInt(leftTime) < params.get(comKey + routeId).getSecondArrivalValue()) {
                                        params.get(comKey + routeId).setSecondArrivalValue(Integer.parseInt(leftTime));
                                        params.get(comKey + routeId).setSecondArrivalMessage(seconds);
                                        params.get(comKey + routeId).setSecondStationCount(leftStation);
                                        params.get(comKey + routeId).setSecondArrivalFlag("Y");
                                        }
                                    } else {
                                        // earlier than the stored arrival: move the stored one to second
                                        params.get(comKey + routeId).setSecondArrivalMessage(params.get(comKey + routeId).getFirstArrivalMessage());
                                        params.get(comKey + routeId).setSecondStationCount(params.get(comKey + routeId).getFirstStationCount());
                                        params.get(comKey + routeId).setSecondArrivalFlag("Y");
                                        // and store the new one as first
                                        params.get(comKey + routeId).setSecondArrivalValue(offsetTime);
                                        // Example: a stored first of 300 and a new row of 180 end
                                        // as first 180 and second 300; the second held before is
                                        // dropped.
                                        params.get(comKey + routeId).setFirstArrivalValue(Integer.parseInt(leftTime));
                                        params.get(comKey + routeId).setFirstArrivalMessage(seconds);
                                        params.get(comKey + routeId).setFirstStationCount(leftStation);
                                        params.get(comKey + routeId).setFirstArrivalFlag("Y");
                                    }
                                } else {
                                    // A route's first row creates the entry with only
                                    // first-arrival data; its numeric time is set next so later
                                    // rows can be compared with it.
                                    params.put(comKey + routeId,
                                            new ArrivalInfo(stopId, routeId, seconds, "", "Y", "N",
                                                    "", "", "N", "N", "",
                                                    "", "", "", "", leftStation,
                                                    ""));
                                    params.get(comKey + routeId).setFirstArrivalValue(Integer.parseInt(leftTime));
                                }
                            }

                            // Reset after each row so a field missing from the next row is empty
                            // rather than carried over.
                            data = leftTime = leftStation =
                                    routeId = "";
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

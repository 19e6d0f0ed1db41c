/*
 * Fetches arrivals per bus line for one station from the area26 endpoint, through a client built
 * by RetrofitFactory, and reads the XML reply, where each result2 element carries its data as
 * attributes. Values are read and formatted at the start tag and stored at the end tag under
 * "26_<stopId>_<lineId>", while the entry itself shows the line name as its route. A row is stored
 * even when it has no time text. handleResult cancels any pending call first, and every outcome
 * ends in listener.onProgress(status).
 */
package app.bus2;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import app.network.RetrofitFactory;
import app.network.ArrivalInfo;
import app.network.BaseApiRequest;
import app.network.BusApi;
import app.network.ProgressListener;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.jallalin.ApiKeys;

/** Loads arrivals per line for a station from an XML response; entries are keyed with prefix 26. */
public class StationLineArrivalLoader extends BaseApiRequest {
    /**
     * Kept from handleResult so keys and entries can be built when the response arrives later.
     */
    public String stopId = "";

    @Override
    public void handleResult(String stopId, String unused1, String unused2) {
        this.stopId = stopId;
        try {
            retrofit = new RetrofitFactory(ApiKeys.area26).build();
            handler = retrofit.create(BusApi.class);

            // A cancelled call reports to onFailure, which ignores it, so only the latest
            // request reaches notifyResult.
            if (call != null) {
                call.cancel();
            }
            // The request is the fixed "station_info" value plus the stop id.
            call = handler.getStationLineArrivals("station_info", stopId);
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

            String lineId = "";
            String courseName = "";
            String minuteText = "";
            String stopName = "";
            String lowType = "";
            String leftStation = "";

            while (parserEvent != XmlPullParser.END_DOCUMENT) {
                switch (parserEvent) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("result2")) {
                            // All six attributes must be present: an absent one gives null, trim
                            // throws, and the outer catch ends the parse.
                            lineId = parser.getAttributeValue("", "LINE_ID").trim();
                            courseName = parser.getAttributeValue("", "LINE_NAME").trim();
                            lowType = parser.getAttributeValue("", "sLowBus").trim();
                            stopName = parser.getAttributeValue("", "BUSSTOP_NAME").trim();
                            leftStation = parser.getAttributeValue("", "REMAIN_CNT").trim();
                            minuteText = parser.getAttributeValue("", "REMAIN_TIME").trim();

                            // A trailing "번" is cut from the line name, e.g. "100번" becomes "100";
                            // an empty LINE_NAME makes substring throw, which ends the parse.
                            if (courseName.substring(courseName.length() - 1, courseName.length()).equals("번")) {
                                courseName =
                                        courseName.substring(0, courseName.length() - 1);
                            }

                            lowType = lowType.equals("1") ? "저상" : "";
                            if (minuteText.length() > 0) {
                                // Example: "5 분 후" becomes "5분", and "0 분 후" becomes "0분" and then
                                // "곧 도착".
                                minuteText = minuteText.replace(" 분 후", "분").replaceAll(" ", "");
                                if (minuteText.equals("0분")) {
                                    minuteText = "곧 도착";
                                }
                            }

                            // Any non-empty count gets the suffix as read, e.g. "3" becomes
                            // "3번째전", with no numeric check.
                            if (leftStation.length() > 0)
                                leftStation = leftStation + "번째전";

                            // An empty name becomes a single space rather than staying empty.
                            if (stopName.length() == 0)
                                stopName = " ";
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("result2")) {
                            // Stored at every result2 end tag, even with an empty time; the key
                            // uses lineId while the entry shows courseName, so rows with the same
                            // line id keep only the last.
                            params.put("26_" + stopId + "_" + lineId,
                                    new ArrivalInfo(stopId, courseName, minuteText, stopName, "Y", "N",
                                            "", "", "N", "N", "", "", "",
                                            lowType, "", leftStation, ""));

                            // clear cached variables
                            courseName = minuteText = stopName =
                                    lineId = lowType = leftStation = "";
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

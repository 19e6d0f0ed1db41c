/*
 * Fetches arrivals for one stop from the area25 endpoint with fixed query values and reads the XML
 * reply as a stream of parser events. handleResult cancels any pending call and enqueues the new
 * one; success runs notifyResult and anything else notifyFailure. Attributes of each data element
 * are captured at its start tag and turned into an ArrivalInfo at its end tag, keyed
 * "25_<stopId>_<routeId>". Both outcomes call listener.onProgress(status) on the listener given to
 * setListener.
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

/** Loads bus arrivals for a stop from an XML response; entries are keyed with prefix 25. */
public class BusArrivalXmlLoader extends BaseApiRequest {
    /**
     * Kept from handleResult so keys can be built when the response arrives later.
     */
    public String stopId = "";

    @Override
    public void handleResult(String stopId, String unused1, String unused2) {
        this.stopId = stopId;
        try {
            retrofit = new Retrofit.Builder().baseUrl(ApiKeys.area25).build();
            handler = retrofit.create(BusApi.class);

            // A cancelled call reports to onFailure, which ignores it, so only the latest
            // request reaches notifyResult.
            if (call != null) {
                call.cancel();
            }
            // Only stopId varies between requests; the other four arguments are fixed.
            call = handler.getBusArrivals("BUS_ARRIVAL", "", "4", "1", stopId);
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
     * Leaves params untouched, so the previous result stays visible to the listener.
     */
    public void notifyFailure() {
        this.listener.onProgress(status);
    }

    public void notifyResult(ResponseBody response) {
        // Emptied before parsing; rows stored before a parse error stay and are reported.
        params.clear();
        try {
            XmlPullParserFactory lFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = lFactory.newPullParser();
            InputStream is = response.byteStream();
            // A null encoding lets the parser detect the encoding from the document.
            parser.setInput(is, null);
            int parserEvent = parser.getEventType();

            String routeId = "";
            String minuteText = "";
            String stopName = "";
            String lowType = "";
            while (parserEvent != XmlPullParser.END_DOCUMENT) {
                switch (parserEvent) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("data")) {
                            // All four attributes must be present: an absent one gives null, trim
                            // throws, and the outer catch ends the loop.
                            routeId = parser.getAttributeValue("", "d1").trim();
                            stopName = parser.getAttributeValue("", "d3").trim();
                            minuteText = parser.getAttributeValue("", "d4").trim();
                            lowType = parser.getAttributeValue("", "d6").trim();
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("data")) {
                            // Rows with empty time text are dropped and never reach params.
                            if (minuteText.length() > 0) {
                                // Spaces and "약" are stripped, so "약 5 분" becomes "5분", and the
                                // now spaceless "곧도착" gets its space back.
                                minuteText = minuteText.replace(" ", "").replace("약", "");
                                minuteText = minuteText.replace("곧도착", "곧 도착");

                                lowType = lowType.equals("1") ? "저상" : "";
                                // A repeated route id overwrites the earlier entry for that stop.
                                params.put("25_" + stopId + "_" + routeId,
                                        new ArrivalInfo(stopId, routeId, minuteText, stopName, "Y", "N",
                                                "", "", "N", "N", "", "", "",
                                                lowType, "", "", ""));
                            }

                            // clear cached variables
                            minuteText = stopName =
                                    routeId = lowType = "";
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

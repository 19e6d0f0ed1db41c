/*
 * Fetches an XML bus list for a stop from the area04_02 endpoint and streams it through an
 * XmlPullParser into params. handleResult stores the stop id, cancels any pending call and
 * enqueues a new one. parseResponse reads the value0, value4 and value5 attributes when a bus
 * element starts and stores one ArrivalInfo when that element ends, keyed by the requested stop
 * and value0. The listener is notified after parsing, or directly on failure.
 */
package app.bus2;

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

public class XmlBusLoader extends BaseApiRequest {

    /**
     * Set by handleResult; parseResponse reads it as this.stopId for the key and entry, because
     * its loop uses a local named stationId for value0.
     */
    public String stopId = "";

    @Override
    public void handleResult(String stationId, String routeId, String param) {

        stopId = stationId;
        try {

            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiKeys.area04_02)
                    .build();

            handler = retrofit.create(BusApi.class);

            // A cancelled earlier call ends in onFailure, which skips cancelled calls, so it cannot
            // overwrite params after a newer request.
            if(call != null) {
                call.cancel();
            }

            // The listener is notified from parseResponse for successful responses, and directly
            // for error responses and failures.
            call = handler.fetchXmlBuses(stopId);
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) {
                            parseResponse(
                                    (ResponseBody) response.body());
                        } else {
                            notifyFinished();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) {
                        notifyFinished();
                    }
                }
            });

        } catch (Exception e) {
            notifyFinished();
        }
    }

    @Override
    public void setListener(ProgressListener l) {
        this.listener = l;
    }

    /**
     * Reports the inherited status; used when no body is parsed.
     */
    public void notifyFinished() {
        this.listener.onProgress(this.status);
    }


    public void parseResponse(ResponseBody response) {

        // Clearing first drops entries from the previous stop; a parse error leaves only the
        // entries added before it.
        params.clear();

        try {

            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactory.newPullParser();

            // A null encoding lets the pull parser detect the encoding from the stream.
            parser.setInput(response.byteStream(), null);
            int parserEvent = parser.getEventType();

            String stationId = "";

            String stationArrivalInfo = "";
            String busSeq = "";

            while(parserEvent != XmlPullParser.END_DOCUMENT) {
                if(parserEvent == XmlPullParser.START_TAG) {
                    if(parser.getName().equals("bus")) {
                        // getAttributeValue returns null for a missing attribute, so a bus element
                        // lacking value0, value4 or value5 throws at trim and ends parsing through
                        // the catch.
                        stationId = parser.getAttributeValue("", "value0").trim();
                        busSeq = parser.getAttributeValue("", "value4").trim();
                        stationArrivalInfo = parser.getAttributeValue("", "value5").trim();
                        // Example: value5 "4" and value4 "2" give "4분" and "2번째전"; value4 "-"
                        // stays "-"; if value5 is empty, value4 is kept unformatted.
                        if(stationArrivalInfo.length() > 0) {
                            stationArrivalInfo = stationArrivalInfo + "분";
                            if(busSeq.length() > 0) {
                                if(!busSeq.equals("-")) {
                                    busSeq = busSeq + "번째전";
                                }
                            }
                        }
                    }
                } else if(parserEvent == XmlPullParser.END_TAG) {
                    if(parser.getName().equals("bus")) {

                        // The key joins the requested stop and value0, e.g. "4_100_7"; a repeated
                        // value0 overwrites the earlier entry.
                        params.put(
                                "4" + "_" + this.stopId + "_" + stationId,
                                new ArrivalInfo(
                                        this.stopId, stationId, stationArrivalInfo, "",
                                        "Y", "N",
                                        "", "", "N", "N",
                                        "", "", "", "", "", busSeq, ""));


                        // Cleared after each entry so values from this bus element are not reused.
                        stationId = "";
                        stationArrivalInfo = "";
                        busSeq = "";
                    }
                }

                parserEvent = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Outside the try block, so parse failures still notify the listener.
        this.listener.onProgress(this.status);
    }
}

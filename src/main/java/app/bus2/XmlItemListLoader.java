/*
 * Fetches an XML item list for a stop from the area05 endpoint, sending the service key, and turns
 * each itemList element into an arrival entry in params. parseResponse tracks the current element
 * name, captures the text of ROUTE_CD, BUS_NODE_ID, EXTIME_SEC, STATUS_POS and MSG_TP into locals,
 * and at the end of each itemList lets MSG_TP choose the arrival text, stop count and flag. Unlike
 * the other loaders there is no stopId field, so keys and entries take the station from each
 * item's BUS_NODE_ID. The listener is notified after parsing, or directly on failure.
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
import app.util.AppUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class XmlItemListLoader extends BaseApiRequest {

    @Override
    public void handleResult(String stationId, String routeId, String param) {

        // stationId is only sent with the request and is not stored.
        try {

            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiKeys.area05)
                    .build();
            handler = retrofit.create(BusApi.class);

            // A cancelled earlier call ends in onFailure without notifying, so it cannot clear or
            // refill params.
            if(call != null) {
                call.cancel();
            }

            // The listener hears through parseResponse on a successful response, or directly when
            // the call fails without being cancelled or the reply is not successful.
            call = handler.fetchXmlItems(stationId, ApiKeys.serviceKey);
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


    public void parseResponse(
            ResponseBody response
    ) {

        // Clearing first drops the previous reply's entries; a parse error leaves only the items
        // added before it.
        params.clear();

        try {

            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactory.newPullParser();

            // A null encoding lets the pull parser detect the encoding from the stream.
            parser.setInput(response.byteStream(), null);
            int parserEvent = parser.getEventType();

            String tag = "";
            String busLocationId = "";
            String busArrivalInfoDesc = "";
            String stationArrivalSecond = "";
            String busLocationNo = "";
            String busId = "";

            while(parserEvent != XmlPullParser.END_DOCUMENT) {
                if(parserEvent == XmlPullParser.START_TAG) {
                    // Each text event is stored under the open element's name, which is cleared at
                    // end tags.
                    tag = parser.getName();
                } else if(parserEvent == XmlPullParser.TEXT) {
                    // Text inside any other element is ignored.
                    if (tag.equals("ROUTE_CD")) {
                        busId = parser.getText();
                    } else if (tag.equals("BUS_NODE_ID")) {
                        busLocationId = parser.getText();
                    } else if(tag.equals("EXTIME_SEC")) {
                        stationArrivalSecond = parser.getText();
                    } else if(tag.equals("STATUS_POS")) {
                        busLocationNo = parser.getText();
                    } else if(tag.equals("MSG_TP")) {
                        busArrivalInfoDesc = parser.getText();
                    }
                } else if(parserEvent == XmlPullParser.END_TAG) {
                    // Without this, whitespace text after a closing ROUTE_CD, for example, would
                    // still match and overwrite busId.
                    tag = "";
                    // One itemList element produces one entry. Only the remaining seconds are
                    // reset afterwards, so another field missing from the next item carries over.
                    if(parser.getName().equals("itemList")) {
                        // These defaults stand for MSG_TP "01" and "06", which only clear the stop
                        // count.
                        String arrivalText = "곧 도착";
                        String seatFlag = "Y";


                        // For "03" and "04" the text comes from formatMinSecIfPresent on
                        // EXTIME_SEC. STATUS_POS "0" is cleared and keeps "곧 도착", "3" becomes
                        // "3번째전" with the time text, and an empty value uses the time text alone.
                        if (busArrivalInfoDesc.equals("03") || busArrivalInfoDesc.equals("04")) {
                            String remainingTime = AppUtils.formatMinSecIfPresent(stationArrivalSecond);

                            if(busLocationNo.length() > 0) {
                                if(busLocationNo.equals("0")) {
                                    busLocationNo = "";
                                } else {
                                    busLocationNo = busLocationNo + "번째전";
                                    arrivalText = remainingTime;
                                }
                            } else {
                                arrivalText = remainingTime;
                            }

                        } else if (busArrivalInfoDesc.equals("01") || busArrivalInfoDesc.equals("06")) {
                            busLocationNo = "";
                        } else if (busArrivalInfoDesc.equals("02")) {
                            // MSG_TP "02" shows "출발" with no stop count.
                            arrivalText = "출발";
                            busLocationNo = "";
                        } else if (busArrivalInfoDesc.equals("07")) {
                            // MSG_TP "07" formats EXTIME_SEC with formatKoreanTime, appends "
                            // 출발[차고지]" and sets the flag to "N".
                            arrivalText = AppUtils.formatKoreanTime(stationArrivalSecond) + " 출발[차고지]";
                            busLocationNo = "";
                            seatFlag = "N";
                        } else {
                            // Any other code, including an empty or missing MSG_TP, leaves empty
                            // text with flag "N".
                            arrivalText = "";
                            busLocationNo = "";
                            seatFlag = "N";
                        }
                        // Example: BUS_NODE_ID "N1" and ROUTE_CD "R2" give "5_N1_R2"; a repeated
                        // pair replaces the earlier entry.
                        params.put(
                                "5" + "_" + busLocationId + "_" + busId,
                                new ArrivalInfo(busLocationId, busId, arrivalText, "",
                                        seatFlag, "N",
                                        "", "", "N", "N",
                                        "", "", "", "", "", busLocationNo, ""));

                        stationArrivalSecond = "";
                    }
                }

                parserEvent = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Outside the try block, so the listener is notified even when parsing fails.
        this.listener.onProgress(this.status);
    }
}

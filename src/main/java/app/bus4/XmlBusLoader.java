/*
 * Fetches live bus positions for a route as XML and stores one BusArrival per bus in the inherited
 * routeMap. requestLocation builds a converter-less Retrofit client, cancels any pending call and
 * enqueues getBusLocationPosition with the route id and service key. A successful body goes to
 * parseXmlBuses, which streams it with an XmlPullParser. Failures go to notifyFailure, and both
 * paths end in callback.onDataReceived, so setCallback must be called first.
 */
package app.bus4;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import app.bus.BusArrival;
import app.bus.BusCallback;
import app.bus.BusRouteApi;
import app.bus.BusService;
import app.jallalin.ApiKeys;
import okhttp3.ResponseBody;

/**
 * XML 버스 로더.
 * 응답: byteStream() → XmlPullParser로 파싱
 * 노드: bnodeId, busNo, busLow
 */
public class XmlBusLoader extends BusService {

    /**
     * Route id of the latest request, sent to the API and copied into each BusArrival.
     */
    public String routeId = "";

    @Override
    public void requestLocation(String regionId, String routeId, String forceRefresh, String token) {
        this.routeId = routeId;
        try {
            // No converter is added, so the body comes back as a raw ResponseBody for the pull
            // parser to stream.
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiKeys.area50)
                    .build();
            api = retrofit.create(BusRouteApi.class);

            // Cancelling the older call silences its onFailure, so only the newest request
            // notifies.
            if (call != null) call.cancel();
            call = api.getBusLocationPosition(routeId, ApiKeys.serviceKey);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) notifyFailure();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) {
                            parseXmlBuses((ResponseBody) response.body());
                        } else {
                            notifyFailure();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e1) {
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

    /**
     * Streams the XML and adds one entry per closing list element, keyed by that element's 1-based
     * count. Text belongs to the most recent start tag, and only bnodeId, busNo and busLow are
     * read. After an error, entries added so far stay and onDataReceived still fires.
     */
    public void parseXmlBuses(ResponseBody response) {
        routeMap.clear();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            // A null encoding lets the parser take the encoding from the document itself.
            parser.setInput(response.byteStream(), null);

            String bnodeId = "", busNo = "", busLow = "", tagName = "";
            int count = 0;
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tagName = parser.getName();
                        break;
                    case XmlPullParser.TEXT:
                        // Whitespace between tags is skipped so that indentation cannot overwrite
                        // a value already read.
                        if (parser.isWhitespace()) break;
                        if (tagName.equals("bnodeId")) bnodeId = parser.getText();
                        else if (tagName.equals("busNo")) busNo = parser.getText();
                        else if (tagName.equals("busLow")) busLow = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("list")) {
                            // count grows for every list element, even ones skipped for an empty
                            // busNo, so keys can have gaps: a second list with no busNo leaves key
                            // "2" unused.
                            count++;
                            busNo = busNo.trim();
                            busLow = busLow.trim();
                            if (busNo.length() > 0) {
                                String busNo2 = "";
                                // A plate of one to three characters still adds an entry, but with
                                // an empty number.
                                if (busNo.length() >= 4) {
                                    busNo2 = busNo.substring(busNo.length() - 4);
                                }
                                busLow = busLow.equals("1") ? "저상" : "";
                                routeMap.put(Integer.toString(count), new BusArrival(
                                        routeId, bnodeId, Integer.toString(count), "Y", busNo2, busLow,
                                        "", "", "", "", "",
                                        "", "", "", "", "", "", ""));
                            }
                            // Reset for each list element so that a field missing from the next
                            // element is not carried over from this one.
                            bnodeId = "";
                            busNo = "";
                            busLow = "";
                            tagName = "";
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onDataReceived();
    }
}

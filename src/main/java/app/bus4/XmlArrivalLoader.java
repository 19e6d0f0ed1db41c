/*
 * Fetches bus positions for a route id, passing ApiKeys.serviceKey, and reads the XML reply with a
 * pull parser. The text of PLATE_NO, ud_type and BUS_NODE_ID is collected into local fields and
 * written into routeMap at each closing itemList tag. Entries are keyed by node id plus "_UP" or
 * "_DOWN". The first vehicle for a key fills the center slot, the second fills next-top and later
 * ones fill bottom. onDataReceived fires both after parsing and on errors.
 */
package app.bus4;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import okhttp3.ResponseBody;

import app.bus.BusArrival;
import app.bus.BusCallback;
import app.bus.BusRouteApi;
import app.bus.BusService;
import app.jallalin.ApiKeys;

public class XmlArrivalLoader extends BusService {

    public String stationId = "";

    @Override
    public void requestLocation(String region, String route, String station, String order) {
        // The route argument, not station, is what gets stored and sent as the id, and
        // parseXmlArrivals stamps it onto every new entry.
        stationId = route;
        try {

            retrofit = new Retrofit.Builder().baseUrl(ApiKeys.area05).build();
            api = retrofit.create(BusRouteApi.class);

            // Cancelling the earlier call before replacing it means onFailure sees isCanceled for
            // it and stays silent.
            if (call != null) call.cancel();

            call = api.getBusPosByRouteId(stationId,  ApiKeys.serviceKey);
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                try {
                   if(response.isSuccessful()) {
                    parseXmlArrivals((ResponseBody) response.body());
                   } else {
                    notifyError();
                   }
                } catch(Exception e) {
                    // Exceptions thrown while parsing or notifying are only printed, so no error
                    // callback follows them.
                    e.printStackTrace();
                }
              }
              @Override
              public void onFailure(Call call, Throwable t) {
                if (!call.isCanceled()) notifyError();
              }
            });

        } catch (Exception e) {
           notifyError();
        }
    }

    @Override
    public void requestRoute(String region, String route, String area) {

    }

    @Override
    public void setCallback(BusCallback callback) {
        this.callback = callback;
    }

    //콜백메서드를 수행한다.
    public void notifyError(){
      // Errors share the success callback and leave routeMap untouched, so the previous result
      // stays in place.
      callback.onDataReceived();
    }

    public void parseXmlArrivals(ResponseBody response){

      // Cleared first, so a parse that fails part way leaves only the items read before the
      // failure.
      routeMap.clear();

        try {

            int event;

            String title = "";
            String plateNo = "";
            String udType = "";
            String nodeId = "";

            // Tracks the keys whose next-top slot has been taken in this parse, and starts empty
            // on each call.
            java.util.Set<String> nextFilled = new java.util.HashSet<>();

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

            XmlPullParser xpp = factory.newPullParser();

            // A null encoding lets the pull parser work out the encoding itself from the byte
            // stream.
            xpp.setInput(response.byteStream(), null);

            event = xpp.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {

                // title holds the currently open start tag, so each text event goes to the field
                // named by the tag that encloses it.
                if (event == XmlPullParser.START_TAG)
                    title = xpp.getName();
                else if (event == XmlPullParser.END_TAG) {
                    // Clearing title at every end tag means whitespace text between elements
                    // matches no case below, so it cannot overwrite a field already read.
                    title = "";
                    if (xpp.getName().equals("itemList")) {

                        if(routeMap.containsKey(nodeId+"_"+udType)) {

                            // New entries always start with the center slot set, so the second
                            // vehicle with the same key goes to next-top and later ones go to the
                            // bottom slot.
                            if(nextFilled.add(nodeId+"_"+udType)) {

                                routeMap.get(nodeId+"_"+udType).setNextYn("Y");
                                routeMap.get(nodeId+"_"+udType).setNumberInfoNext(plateNo);
                                routeMap.get(nodeId+"_"+udType).setSeatInfoNext("");
                                routeMap.get(nodeId+"_"+udType).setStatusInfoNext("");
                                routeMap.get(nodeId+"_"+udType).setDetailInfoNext("");

                            } else {
                                routeMap.get(nodeId+"_"+udType).setBottomYn("Y");
                                routeMap.get(nodeId+"_"+udType).setNumberInfoBottom(plateNo);
                                routeMap.get(nodeId+"_"+udType).setSeatInfoBottom("");
                                routeMap.get(nodeId+"_"+udType).setStatusInfoBottom("");
                                routeMap.get(nodeId+"_"+udType).setDetailInfoBottom("");
                            }

                        } else {
                            routeMap.put(nodeId+"_"+udType, new BusArrival(
                                    stationId, nodeId, udType, "Y",
                                    plateNo, "", "", "", "", "", "", "", "", "", "", "", "", ""));
                        }

                        // Reset after each item, so a field missing from the next item comes out
                        // empty instead of carrying over the previous item's value.
                        title = "";
                        nodeId = "";
                        plateNo = "";
                        udType = "";

                    }
                } else if (event == XmlPullParser.TEXT) {
                    switch (title) {
                        case "PLATE_NO":
                            String plate = xpp.getText();
                            // Keeps the last four characters of the plate text, so "AB12345"
                            // becomes "2345".
                            plateNo = plate.substring(plate.length() - 4);
                            break;
                        case "ud_type":
                            String udValue = xpp.getText();
                            // A ud_type of "1" maps to DOWN, and any other value maps to UP, which
                            // is the suffix used in the map key.
                            udType = udValue.equals("1") ? "DOWN" : "UP";
                            break;
                        case "BUS_NODE_ID":
                            nodeId = xpp.getText();
                            break;
                    }
                }
                // Advances to the next parser event, and the loop ends once END_DOCUMENT is
                // reached.
                event = xpp.next();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        // Reached whether or not parsing threw, so each successful response produces one
        // onDataReceived.
        callback.onDataReceived();

    }


}

/*
 * Loads live bus positions for one route from an XML service and rebuilds routeMap from them. The
 * constructor fixes the API key, the prefix added to and stripped from ids, and the route type,
 * which decides both how node orders are shifted and how entries are keyed. requestLocation
 * cancels any pending call and enqueues a new one. parseXmlLocations streams the reply with a pull
 * parser, collects the fields of each item, commits them when the item closes and then calls
 * callback.onDataReceived.
 */
package app.bus4;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import app.bus.BusArrival;
import app.bus.BusCallback;
import app.bus.BusRouteApi;
import app.bus.BusService;
import app.jallalin.ApiKeys;
import app.jallalin.BusRouteMatcher;
import app.util.EventLogger;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BusLocationXmlLoader extends BusService {
    public String routeId = "";
    public String apiKey = "";
    public String nodePrefix = "";
    public String routeType = "";
    public String label = "";
    /**
     * Turns routeType into the category code that parseXmlLocations uses to choose each entry's
     * map key.
     */
    public BusRouteMatcher routeTypeMapper = new BusRouteMatcher();

    public BusLocationXmlLoader(String apiKey, String nodePrefix, String routeType) {
        this.apiKey = apiKey;
        this.nodePrefix = nodePrefix;
        this.routeType = routeType;
    }
    @Override
    public void requestRoute(String cityCode, String routeId, String orderId){
    }
    @Override
    public void requestLocation(String cityCode, String routeId, String nodeId, String nodeOrder){
        this.routeId = routeId;
        try{
            retrofit = new Retrofit.Builder().baseUrl(ApiKeys.targoCall).build();
            api = retrofit.create(BusRouteApi.class);
            if(call != null) call.cancel();
            // The route id goes out with nodePrefix in front, and parseXmlLocations strips that
            // prefix again from each returned node id.
            call = api.getRouteAcctoBusLcList(apiKey, nodePrefix+routeId, "1000", ApiKeys.serviceKey);
            call.enqueue(new Callback(){
                // Network failures and cancelled calls end here; only failures of calls that
                // were not cancelled are reported to the callback.
                @Override
                public void onFailure(Call call, Throwable t) { if(!call.isCanceled()) notifyFailure(); }
                @Override
                public void onResponse(Call call, Response response) {
                    try{
                        // A non-success HTTP status is reported through notifyFailure without
                        // touching routeMap.
                        if(response.isSuccessful()){
                             final ResponseBody result = (ResponseBody)response.body(); 
                            parseXmlLocations(result);
                        } else {
                            notifyFailure();
                        }
                    }
                    catch(Exception e){e.printStackTrace();}
                }
            });

        }catch(Exception ex){
            notifyFailure();
        }
    }
    @Override
    public void setCallback(BusCallback e) {
        callback = e;
    }
    public void notifyFailure() {
        callback.onDataReceived();
    }
    public void parseXmlLocations(ResponseBody response)
    {
        // Cleared first, so an error part way through the stream leaves only the items committed
        // before it, and the callback below still fires.
        routeMap.clear();
        try{
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactory.newPullParser();
            parser.setInput(response.byteStream(), null);

            int pullType = parser.getEventType();
            String nodetag = "";
            // plainNo, nodeId and nodeOrder collect the current item's fields and are reset after
            // each commit; key_value is never reset, so it carries over from one item to the next.
            String plainNo = "";
            String nodeId = "";
            String nodeOrder = "";
            String key_value = "";
            // nodetag holds the name of the latest start tag and is cleared only when an item
            // ends. Each TEXT event that is not all whitespace is assigned to a field by that name.
            while(pullType != XmlPullParser.END_DOCUMENT){
                if(pullType == XmlPullParser.START_TAG){
                    Object tagName = parser.getName();
                    nodetag = tagName.toString(); 
                } 
                else if(pullType == XmlPullParser.TEXT && !parser.isWhitespace()){
                    if(nodetag.equals("nodeid")){
                        // Removes every occurrence of nodePrefix, e.g. prefix "AB" turns "AB123"
                        // into "123".
                        nodeId = parser.getText().replace(nodePrefix,""); 
                    } 
                    else if(nodetag.equals("nodeord")){
                        nodeOrder = parser.getText(); 
                        // these route types keep the node order as given, the others are shifted by one
                        if(routeType.equals("11") || routeType.equals("16") || routeType.equals("22") || routeType.equals("24") || routeType.equals("25") || routeType.equals("26") || routeType.equals("27") || routeType.equals("33") || routeType.equals("42") || routeType.equals("45") || routeType.equals("47") || routeType.equals("65") || routeType.equals("87") || routeType.equals("102") || routeType.equals("103") || routeType.equals("111") || routeType.equals("114") || routeType.equals("115")){
                            // Parsing and reprinting normalises the number, e.g. "07" becomes "7";
                            // text that is not a number throws and ends the whole parse in the
                            // catch below.
                            nodeOrder = Integer.toString(Integer.parseInt(nodeOrder)); 
                        }
                        else{
                            // For every other route type the order is shifted, e.g. "7" becomes
                            // "8".
                            nodeOrder = Integer.toString(Integer.parseInt(nodeOrder) + 1); 
                        }
                    } 
                    else if(nodetag.equals("vehicleno")){
                        plainNo = parser.getText().trim(); 
                        // Only the last four characters are kept, e.g. "12가3456" gives "3456".
                        // Unlike the JSON loaders, a plate of exactly four such as "1234" stays
                        // whole, and a shorter plate is kept as it is.
                        if(plainNo.length() >= 4){
                            plainNo = plainNo.substring(plainNo.length()-4);
                        }
                    }
                }
                else if(pullType == XmlPullParser.END_TAG){
                    // An item has ended: its collected fields are committed to routeMap and then
                    // cleared.
                    if(parser.getName().equals("item")){
                        String routeTypeValue = routeTypeMapper.mapToCategoryCode(routeType);
                        // Category "0" keys by stop and order, e.g. node "123" at order "8" gives
                        // "123_8", so the same stop at two orders gets two entries; category "4"
                        // keys by stop alone. For any other code key_value keeps the previous
                        // item's key, or "" for the first item.
                        if(routeTypeValue.equals("0")){
                            key_value = nodeId +"_"+ nodeOrder;
                        }
                        else if(routeTypeValue.equals("4")){
                            key_value = nodeId;
                        }
                        EventLogger.logEvent("BUSDATACHECK_BusLocationCheck(BusLocation_tago)", "BusLocationCheck(BusLocation  실시간정보)" + "key_value=" +key_value+"/plain_no=" +plainNo);
                        // A second bus at the same key goes to the bottom slot once the center
                        // slot is "Y", otherwise to the center slot; the seat, status and detail
                        // texts of that slot are blanked.
                        if (routeMap.containsKey(key_value)) {
                            if (routeMap.get(key_value).getCenterYn().equals("Y")) {
                                routeMap.get(key_value).setBottomYn("Y"); 
                                routeMap.get(key_value).setNumberInfoBottom(plainNo); 
                                routeMap.get(key_value).setSeatInfoBottom(""); 
                                routeMap.get(key_value).setStatusInfoBottom(""); 
                                routeMap.get(key_value).setDetailInfoBottom(""); 
                            } else {
                                routeMap.get(key_value).setCenterYn("Y"); 
                                routeMap.get(key_value).setNumberInfoCenter(plainNo); 
                                routeMap.get(key_value).setSeatInfoCenter(""); 
                                routeMap.get(key_value).setStatusInfoCenter(""); 
                                routeMap.get(key_value).setDetailInfoCenter(""); 
                            }
                        }
                        else {
                            BusArrival selectedArrivalObj = new BusArrival(routeId, nodeId, nodeOrder, "Y", plainNo, "", "", "", "", "", "", "", "", "", "", "", "", "");
                            routeMap.put(key_value, selectedArrivalObj);
                        }
                        // Because nodetag is cleared as well, stray text after the item tag is
                        // ignored until the next start tag.
                        nodetag = "";
                        nodeId = "";
                        nodeOrder = "";
                        plainNo = "";
                    }
                }
                pullType = parser.next();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached once per parse, whether or not the parse succeeded.
        callback.onDataReceived();
    }
}

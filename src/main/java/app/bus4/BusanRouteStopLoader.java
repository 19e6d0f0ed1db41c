/*
 * Loads a route's live vehicle positions and its stop list from a text service whose records are
 * separated by "|" and whose fields are separated by "^". requestLocation and requestRoute each
 * keep their own Retrofit call (call and secondCall), so both can be in flight at once. The first
 * request feeds parseArrivals, which fills routeMap and ends with onDataReceived. The second feeds
 * parseStops, which fills stationMap and ends with onFinish. Both parsers sort records by sequence
 * number and then number stops from 1, counting only records whose type is neither "교차로" nor
 * blank.
 */
package app.bus4;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import okhttp3.ResponseBody;

import app.bus.BusArrival;
import app.bus.BusCallback;
import app.bus.BusRouteApi;
import app.bus.BusRouteInfo;
import app.bus.BusService;
import app.bus.RawStop;
import app.jallalin.ApiKeys;
import app.util.AppUtils;

public class BusanRouteStopLoader extends BusService {

    /**
     * Both request methods overwrite routeId, and each parser reads it only when its response
     * arrives, so it holds the route of whichever request was made last.
     */
    public String routeId = "";

    @Override
    public void requestLocation(String region, String route, String order, String direct) {
        routeId = route;
        try {

            retrofit = new Retrofit.Builder().baseUrl(ApiKeys.area04_01).build();
            api = retrofit.create(BusRouteApi.class);

            // Cancelling the previous call before replacing it sends that request to onFailure,
            // which ignores cancelled calls, so a superseded route cannot overwrite routeMap.
            if (call != null) call.cancel();

            call = api.getRealBusLid(routeId);
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                try {
                 if(response.isSuccessful()) {
                    parseArrivals((ResponseBody) response.body());
                 } else {
                    notifyError();
                 }
                } catch(Exception e) {
                  e.printStackTrace();
                }
                }
                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) notifyError();
                }
            });

        } catch (Exception e) {
            // Only exceptions thrown while building or enqueuing the request reach here. Network
            // failures and unsuccessful responses are reported from the request callback.
            notifyError();
        }
    }

    @Override
    public void requestRoute(String region, String route, String area) {
        routeId = route;
        try {

            secondRetrofit = new Retrofit.Builder().baseUrl(ApiKeys.area04_01).build();
            secondApi = secondRetrofit.create(BusRouteApi.class);

            // secondCall is cancelled and replaced separately from call, so a stop-list request
            // never cancels a pending position request.
            if (secondCall != null) secondCall.cancel();

            secondCall = secondApi.getRealBus(routeId);
            secondCall.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                 try {
                  if(response.isSuccessful()) {
                     parseStops((ResponseBody) response.body());
                  } else {
                     notifyFailure();
                  }
                 } catch(Exception e) {
                    e.printStackTrace();
                  }
                }
                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) notifyFailure();
                }
            });

        } catch (Exception e) {
            // Stop-list errors are reported with onFinish, the same callback parseStops uses on
            // success, while position errors go through onDataReceived.
            notifyFailure();
        }
    }

    @Override
    public void setCallback(BusCallback callback) {
        this.callback = callback;
    }

    //콜백메서드를 수행한다.
    public void notifyError(){
        callback.onDataReceived();
    }

    public void notifyFailure(){
        // Both the success and the failure of the stop-list request end here, in onFinish.
        callback.onFinish();
    }

    // 실시간도착파싱코드
    public void parseArrivals(ResponseBody response){

        // Cleared before parsing, so a failed parse leaves routeMap empty rather than stale.
        routeMap.clear();

        ArrayList<RawStop> stopList = new ArrayList<RawStop>();

        try {

            String content = response.string();

            // split takes a regular expression, so "[|]" is needed to match a literal pipe. For
            // example, "a^b|c^d" gives ["a^b", "c^d"].
            String[] splitrecord = content.split("[|]");

            for(int i=0; i<splitrecord.length; i++) {

                // A positive limit keeps trailing empty fields. A record with eleven "^"
                // separators therefore yields exactly 12 parts even when its last fields are
                // blank. Without a limit, split would drop those empties and the record would fail
                // the length check below.
                String[] info = splitrecord[i].split("\\^", 20);

                // Only records with exactly 12 fields are used. Any other record, such as the
                // single empty string left after a trailing "|", is skipped.
                if(info.length == 12) {

                    String stationSeq = info[0];
                    // A non-numeric sequence or order throws and abandons the whole parse before
                    // anything is put into routeMap, though onDataReceived still fires.
                    int seq = Integer.parseInt(stationSeq);
                    int order = Integer.parseInt(info[1]);

                    stopList.add(new RawStop(stationSeq, seq, order, info[2], info[3], info[4], info[5],
                            info[6], info[7], info[8], info[9], info[10], ""));
                }

            }

            //정렬
            Collections.sort(stopList, rawSeqComparator);

            // Running stop number. After sorting, each record whose type is neither "교차로" nor
            // blank increments it, so an intersection record shares the number of the stop before
            // it. For example, the types A, 교차로, B get the numbers 1, 1, 2.
            int seq = 0;

            for(int i=0; i<stopList.size(); i++) {

                if(!stopList.get(i).getStopType().trim().equals("교차로") && stopList.get(i).getStopType().trim().length() > 0) {
                    seq += 1;
                }

                String vType = "";

                // A low-floor value of "1" gets the "저상" label, and any other value leaves it
                // blank.
                if(stopList.get(i).getLowFloor().equals("1")) vType = "저상";

                // Only records with a positive order create an entry. A vehicle at an intersection
                // fills the bottom slot and takes the stop id of the previous record. A vehicle at
                // a stop fills the center slot. put replaces any entry under the same number, so
                // an intersection vehicle after stop 3 replaces stop 3's entry under key "3".
                if(stopList.get(i).getOrder() > 0) {
                    if(stopList.get(i).getStopType().trim().equals("교차로")) {
                        String stopId = stopList.get(i - 1).getStopId();
                        routeMap.put(Integer.toString(seq), new BusArrival(routeId, stopId, Integer.toString(seq),
                                "", "", "", "", "", "Y",
                                stopList.get(i).getPlateNo(), vType, "", "", "", "", "", "", ""));
                    } else {
                        String stopId = stopList.get(i).getStopId();
                        routeMap.put(Integer.toString(seq), new BusArrival(routeId, stopId, Integer.toString(seq),
                                "Y", stopList.get(i).getPlateNo(), vType, "", "", "", "",
                                "", "", "", "", "", "", "", ""));
                    }
                }
            }

        } catch(Exception e) {
            e.printStackTrace();
        }

        // Fires after the parse whether or not it threw.
        callback.onDataReceived();

    }

    // 경유정류장파싱코드
    public void parseStops(ResponseBody response){

        // Cleared first, so a failed parse leaves stationMap empty.
        stationMap.clear();

        ArrayList<BusRouteInfo> routeList = new ArrayList<BusRouteInfo>();

        try {

            String content = response.string();

            String[] splitrecord = content.split("[|]");

            for(int i=0; i<splitrecord.length; i++) {

                String record = splitrecord[i];

                String[] info = splitrecord[i].split("\\^", 20);

                if(info.length == 12) {

                    // Trimmed before testing. Blank and "교차로" records are dropped here, so only
                    // real stops are counted and numbered.
                    String stopType = info[2].trim();

                    if(!stopType.equals("교차로") && stopType.length() > 0) {

                        String station = info[0];
                        String name = info[5];
                        String dirname = info[6];
                        int seq = Integer.parseInt(station);
                        int veh = AppUtils.getCrowdLevel(dirname);

                        routeList.add(new BusRouteInfo(routeId, name, station,
                              dirname, veh, seq, stopType));
                    }
                }
            }

            // Sorted with seqComparator, which orders the entries by getIndex() in ascending
            // order.
            Collections.sort(routeList, seqComparator);

            int seq = 0;

            // Entries are renumbered 1 to n in sorted order, so each key and the third constructor
            // argument are positions in the sorted list, not the parsed sequence values. For
            // example, sequences 5, 2 and 9 become keys "1", "2" and "3" for 2, 5 and 9. Four
            // fields are copied across into the new object.
            for(int i=0; i<routeList.size(); i++) {
                seq += 1;
                stationMap.put(Integer.toString(seq), new BusRouteInfo(routeList.get(i).getRouteId(), routeList.get(i).getRouteName(),
                     Integer.toString(seq), routeList.get(i).getDirection(), routeList.get(i).getStationCount()));
            }

        } catch(Exception e) {
            e.printStackTrace();
        }

        // Fires after the parse whether or not it threw.
        callback.onFinish();

    }




    /**
     * Gives ascending order of getIndex() by subtracting one index from the other.
     */
    public static final Comparator<BusRouteInfo> seqComparator = new Comparator<BusRouteInfo>() {
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(BusRouteInfo object1, BusRouteInfo object2) {
            return compareIndex(object1, object2);
        }
        public int compareIndex(BusRouteInfo object1, BusRouteInfo object2) {
            return object1.getIndex() - object2.getIndex();
        }
    };

    /**
     * Gives ascending order of the parsed sequence number by subtracting getSeq() values, so
     * records are processed in route order.
     */
    public static final Comparator<RawStop> rawSeqComparator = new Comparator<RawStop>() {
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(RawStop object1, RawStop object2) {
            return compareSeq(object1, object2);
        }
        public int compareSeq(RawStop object1, RawStop object2) {
            return object1.getSeq() - object2.getSeq();
        }
    };

}

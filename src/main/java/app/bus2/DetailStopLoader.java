/*
 * Fetches a stop's bus times from the area63 endpoint as XML, takes the text of each data element
 * and cuts it apart by hand into per-vehicle predicted times, keeping only times later than now.
 * handleResult records the stop id, cancels any held call and enqueues a request whose arguments
 * include today's weekday code from dayCode. The callback passes successful bodies to
 * parseResponse and other outcomes to notifyFailure. parseResponse compares each time with
 * currentTime as an HHmm integer, merges up to two times per plate number into the inherited
 * params map, and then reports status to the listener.
 */
package app.bus2;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import app.jallalin.ApiKeys;
import okhttp3.ResponseBody;
import app.network.RetrofitFactory;
import app.network.ArrivalInfo;
import app.network.BaseApiRequest;
import app.network.BusApi;
import app.network.ProgressListener;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailStopLoader extends BaseApiRequest {
    public String stopId="";

    @Override
    public void handleResult(String param, String segment1, String segment2) {
        // Kept in a field because parseResponse, running from the callback, uses it in keys and
        // entries.
        stopId = param;

        try{
            retrofit = new RetrofitFactory(ApiKeys.area63).build();

            handler = retrofit.create(BusApi.class);

            // A superseded request is cancelled so its late response cannot overwrite params.
            if(call!=null) {
                call.cancel();
            }

            // The stop id and the weekday code are the only values that change between calls; the
            // other arguments are fixed.
            call = handler.getDetailStop("data","road","1","detailstop","getinfo", stopId, dayCode(), "");

            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) {
                        notifyFailure();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if(response.isSuccessful()){
                            ResponseBody body = (ResponseBody) response.body();
                            parseResponse(body);
                        } else {
                            notifyFailure();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            notifyFailure();
        }
    }

    @Override
    public void setListener(ProgressListener listener) {
        this.listener=listener;
    }

    /**
     * Maps Calendar's weekday to a digit, with Sunday as 0 and Saturday as 6, using the default
     * time zone. Wednesday gives "3". The default branch returns Monday's code, but Calendar
     * yields only the seven listed values.
     */
    public String dayCode(){
        Calendar calendar = Calendar.getInstance();

        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                return "0";
            case Calendar.MONDAY:
                return "1";
            case Calendar.TUESDAY:
                return "2";
            case Calendar.WEDNESDAY:
                return "3";
            case Calendar.THURSDAY:
                return "4";
            case Calendar.FRIDAY:
                return "5";
            case Calendar.SATURDAY:
                return "6";
            default:
                return "1";
        }
    }

    /**
     * Formats the local time as HHmm and parses it, so 09:30 becomes 930 and 14:05 becomes 1405.
     * This lets it be compared directly with times whose colons have been removed.
     */
    public int currentTime(){
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmm");
        String time = simpleDateFormat.format(date);
        return Integer.parseInt(time);
    }

    public void notifyFailure() {
        listener.onProgress(status);
    }

    public void parseResponse(ResponseBody apiResponse){
        // Cleared first so that plates from an earlier response never remain.
        params.clear();
        try {
            XmlPullParserFactory factory= XmlPullParserFactory.newInstance();
            XmlPullParser xpp= factory.newPullParser();
            InputStream is = apiResponse.byteStream();
            xpp.setInput(is, null);

            // s holds the name of the latest start tag, so TEXT events are captured only after a
            // data tag opens; res keeps that text until the data tag closes.
            String s="";
            String res="";

            int eventType= xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        s=xpp.getName();
                        break;
                    case XmlPullParser.TEXT:
                        if(s.equals("data")) {
                            res = xpp.getText().trim();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if(xpp.getName().equals("data")) {
                            // An error anywhere in one data block silently abandons the rest of
                            // that block, but the XML loop continues.
                            try {
                                // Empty data text is skipped entirely.
                                if (res.length()>0) {
                                    // Drops everything up to 11 characters past where BUS_TIME
                                    // begins, then cuts the last two characters. What remains is a
                                    // run of records separated by },".
                                    res = res.substring(res.indexOf("BUS_TIME") + 11);
                                    res = res.substring(0, res.length() - 2);
                                    String[] d = res.split("\\},\"");

                                    // Each record loses everything up to its first colon, then its
                                    // braces and quotes; the key-value separators become slashes.
                                    // Fields can then be read by position: index 1 is the plate
                                    // and index 7 is the predicted time.
                                    for (int i = 0; i < d.length; i++) {
                                        int sPos = d[i].indexOf(":");
                                        d[i] = d[i].substring(sPos + 1);
                                        d[i] = d[i].replaceAll("\\{", "");
                                        d[i] = d[i].replaceAll("\\}", "");
                                        d[i] = d[i].replaceAll("\":\"", "/");
                                        d[i] = d[i].replaceAll("\",\"", "/");
                                        d[i] = d[i].replaceAll("\"", "");
                                        String[] parts = d[i].split("/");
                                        String plateNo = parts[1];

                                        //도착예정시간
                                        int predictTime = Integer.parseInt(parts[7].replaceAll(":", ""));
                                        // Holds the colon form with a suffix appended, while
                                        // predictTime holds the digits only, for example "14:30"
                                        // and 1430.
                                        String predictTimeText = parts[7] + " 도착예정";

                                        // Example at 1405: a record for 14:30 (1430) is kept, and
                                        // one for 13:50 (1350) is dropped.
                                        if (predictTime > currentTime()) {
                                            // 키: 63_{stopId}_{plateNo}
                                            String key = "63" + "_" + stopId + "_" + plateNo;
                                            // For a plate already stored whose second slot is still
                                            // empty, a time at or after the stored first time fills
                                            // the second slot; an earlier one moves the first there.
                                            if (params.containsKey(key)) {
                                                // Once a plate's second slot holds text, any later
                                                // times for that plate are ignored.
                                                if (params.get(key).getSecondArrivalMessage().length() == 0) {
                                                    if (predictTime >= params.get(key).getFirstArrivalValue()) {
                                                        params.get(key).setSecondArrivalMessage(predictTimeText);
                                                        params.get(key).setSecondArrivalFlag("N");
                                                    } else {
                                                        params.get(key).setSecondArrivalMessage(params.get(key).getFirstArrivalMessage());
                                                        params.get(key).setSecondArrivalFlag("N");
                                                        params.get(key).setFirstArrivalMessage(predictTimeText);
                                                        params.get(key).setFirstArrivalFlag("N");
                                                    }
                                                }
                                            } else {
                                                // A new plate starts with its time as the first
                                                // message and stores the number for the comparison
                                                // above.
                                                params.put(key, new ArrivalInfo(stopId, plateNo, predictTimeText, "", "N", "N", "", "", "N", "N", "", "", "", "", "", "", ""));
                                                params.get(key).setFirstArrivalValue(predictTime);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        break;
                }
                // Advances to the next event; the loop ends at END_DOCUMENT.
                eventType= xpp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached whether or not parsing threw, so the listener is called once per successful HTTP
        // response.
        this.listener.onProgress(status);
    }
}

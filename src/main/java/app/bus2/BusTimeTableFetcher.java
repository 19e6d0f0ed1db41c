/*
 * Fetches the day's timetable for one stop and turns it into upcoming arrival entries for each
 * bus. handleResult cancels any pending call, requests the timetable with today's weekday code,
 * and passes a successful body to parseTimeTable; network failures and non-success responses go to
 * reportError instead. parseTimeTable reads the XML, cuts the text of each data element into
 * per-trip segments, and keeps only trips later than the current HHmm time. It stores at most two
 * arrivals per bus in the shared params map under "55_" + stopId + "_" + busId. Success and error
 * both end in the same listener.onProgress(status) call, so setListener must run before a result
 * arrives.
 */
package app.bus2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import app.jallalin.ApiKeys;
import app.network.RetrofitFactory;
import app.network.ArrivalInfo;
import app.network.BaseApiRequest;
import app.network.BusApi;
import app.network.ProgressListener;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BusTimeTableFetcher extends BaseApiRequest {
    /**
     * Set by handleResult and read by parseTimeTable when it builds map keys and entries.
     */
    public String stopId = "";

    @Override
    public void handleResult(String stopId, String extra1, String extra2) {
        this.stopId = stopId;
        try {
            retrofit = new RetrofitFactory(ApiKeys.area55).build();
            handler = retrofit.create(BusApi.class);
            // Each instance keeps one request: a pending one is cancelled first, and its onFailure
            // then sees isCanceled() and reports nothing.
            if (this.call != null) {
                this.call.cancel();
            }
            call = handler.getTimeTableInfo("data", "road", "1", "detailstop", "getinfo", stopId, getDayCode(), "");

            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) {
                        reportError();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) {
                            // 요청 결과
                            ResponseBody result = (ResponseBody) response.body();
                            // 데이터파싱
                            parseTimeTable(result);
                        } else {
                            reportError();
                        }
                    } catch (Exception ex) {
                        // Exceptions here are only printed, and the listener is not called from
                        // this block.
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            reportError();
        }
    }

    @Override
    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK (SUNDAY=1 to SATURDAY=7) to "0" through "6", so WEDNESDAY (4)
     * gives "3"; any other value falls through to "1".
     */
    public String getDayCode() {
        Calendar cal = Calendar.getInstance();
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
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
        }
        return "1";
    }

    /**
     * For example, 09:05 formats as "0905" and parses to 905, the same scale parseTimeTable gets
     * by removing the colon from "09:05".
     */
    public int getCurrentTime() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdfNow = new SimpleDateFormat("HHmm");
        return Integer.parseInt(sdfNow.format(date));// 현재 시각을 HHmm 정수로 변환
    }

    /**
     * Same listener call as a finished parse; the listener receives only status.
     */
    public void reportError() {
        this.listener.onProgress(status);
    }

    public void parseTimeTable(ResponseBody body) {
        // Entries from the previous fetch are dropped first, so a failed parse leaves the map
        // empty or partial.
        this.params.clear();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();

            parser.setInput(body.byteStream(), null);
            int parserEvent = parser.getEventType();

            String tag = "";
            String data = "";

            while (parserEvent != XmlPullParser.END_DOCUMENT) {
                switch (parserEvent) {
                    case XmlPullParser.START_TAG:
                        // tag keeps the name of the last opened element and is not reset on end
                        // tags, so text is captured only while the most recent start tag was data.
                        tag = parser.getName();
                        break;
                    case XmlPullParser.TEXT:
                        if (tag.equals("data")) {
                            data = parser.getText().trim();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("data")) {
                            // 내가 원하는값만 취하도록 하자(BUS_TIME 이하로 전개)
                            try {
                                // Empty data elements are skipped. The text is cut from 11
                                // characters past the start of BUS_TIME (the 8-character marker
                                // plus three more) up to two characters before its end, then split
                                // at each },\" boundary into one segment per trip.
                                if (data.length() > 0) {
                                    data = data.substring(data.indexOf("BUS_TIME") + 11, data.length() - 2);
                                    String[] timetables = data.split("\\},\"");
                                    for (int i = 0; i < timetables.length; i++) {
                                        // 실제 데이터가 시작되는 위치를 찾도록 하자. ":" 지점 찾아서
                                        int start = timetables[i].indexOf(":");
                                        // "{", "}", "\"" 는 빼고, "\":\"", "\",\"" 는 "/" 로 대체하자.
                                        timetables[i] = timetables[i].substring(start + 1).replaceAll("\\{", "").replaceAll("\\}", "").replaceAll("\":\"", "/").replaceAll("\",\"", "/").replaceAll("\"", "");
                                        // "/" 로 데이터가 구분되었다. split 해서 각각 데이터로 쪼개보자.
                                        final String[] dd = timetables[i].split("/");

                                        // Example: the segment
                                        // k":{"a":"720","b":"x","c":"y","d":"08:30" loses
                                        // everything through its first colon, its braces and its
                                        // quotes, and ":" and "," become /, giving
                                        // a/720/b/x/c/y/d/08:30; splitting gives dd[1] = 720 and
                                        // dd[7] = 08:30.
                                        final String busId = dd[1];
                                        String arrivalTime = dd[7];
                                        // 08:30 becomes 830 for comparison with getCurrentTime().
                                        // A segment with fewer than eight fields, or a time that
                                        // is not numeric, throws, and the catch below abandons the
                                        // remaining segments of this data element.
                                        final int am = Integer.parseInt(arrivalTime.replaceAll(":", ""));
                                        arrivalTime += " 도착예정";

                                        // 아직 정류장에 도착하지 않은녀석들만!
                                        if (am > getCurrentTime()) {
                                            // Each bus keeps at most two times; once its second
                                            // message is filled, later trips for that bus are
                                            // ignored.
                                            if (params.containsKey("55_" + stopId + "_" + busId)) {
                                                // 두 번째 자리가 아직 비어 있으면 갱신한다.
                                                if (params.get("55_" + stopId + "_" + busId).getSecondArrivalMessage().length() == 0) {
                                                    // 새 값이 저장된 값보다 늦으면 두 번째 자리에, 빠르면 첫 번째 자리에 넣는다.
                                                    if (am >= params.get("55_" + stopId + "_" + busId).getFirstArrivalValue()) {
                                                        params.get("55_" + stopId + "_" + busId).setSecondArrivalMessage(arrivalTime);
                                                        params.get("55_" + stopId + "_" + busId).setSecondArrivalFlag("N");
                                                    } else {
                                                        params.get("55_" + stopId + "_" + busId).setSecondArrivalMessage(params.get("55_" + stopId + "_" + busId).getFirstArrivalMessage());
                                                        params.get("55_" + stopId + "_" + busId).setSecondArrivalFlag("N");

                                                        params.get("55_" + stopId + "_" + busId).setFirstArrivalMessage(arrivalTime);
                                                        params.get("55_" + stopId + "_" + busId).setFirstArrivalFlag("N");
                                                    }
                                                }
                                            } else {
                                                // 저장된 값이 없으면 새로 저장할 뿐이다.
                                                params.put("55_" + stopId + "_" + busId, new ArrivalInfo(stopId, busId, arrivalTime, "", "N", "N", "", "", "N", "N", "", "", "", "", "", "", ""));
                                                // The numeric time is stored so that a later trip of
                                                // the same bus can be ordered against it.
                                                params.get("55_" + stopId + "_" + busId).setFirstArrivalValue(am);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }
                        break;
                    default:
                        break;
                }
                parserEvent = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Also reached after a caught exception, so the listener hears back after each parse
        // attempt.
        this.listener.onProgress(status);
    }

}

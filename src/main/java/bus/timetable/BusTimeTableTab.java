/*
 * Loads one route's departure times for three day types and merges them into HTML table rows in
 * the inherited html field. load cancels any requests still running, resets doneCount and queues
 * three POST requests, one per calls slot. Each callback stores its body by day code through
 * handleResponse and raises doneCount. Only the reply that brings the count to 3 parses all three
 * bodies, builds the rows and notifies the listener. Each callback compares its call with the
 * current slot, so replies from an earlier load are dropped.
 */
package bus.timetable;

import app.jallalin.ApiKeys;
import app.util.AppUtils;

import presenter.TimeTableApi;
import presenter.TimeTableListener;
import presenter.TimeTablePresenter;

import route.RouteSearch;

import okhttp3.ResponseBody;

import kr.co.zalvizo.seoul_bus.service.busLocation.bean.PostData;
import kr.co.zalvizo.seoul_bus.service.busLocation.bean.TimeTableTabInfo;
import kr.co.zalvizo.seoul_bus.service.busLocation.bean.UlsanPut;

import retrofit2.converter.scalars.ScalarsConverterFactory;

import retrofit2.converter.gson.GsonConverterFactory;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BusTimeTableTab extends TimeTablePresenter {

    /**
     * One in-flight request per day type: index 0 weekday, 1 Saturday, 2 Sunday. load replaces the
     * whole array, so callbacks from earlier calls can tell they are stale.
     */
    public Call calls[] = null;
    /**
     * Counts requests that ended in any way, whether success, error or setup failure;
     * handleResponse builds the table only when it equals 3.
     */
    public int doneCount = 0;
    /**
     * Raw bodies are held until all three replies are in; a failed request leaves its field null.
     */
    public ResponseBody weekdayResponse;
    public ResponseBody saturdayResponse;
    public ResponseBody sundayResponse;
    public String stationId = "";

    @Override
    public void start(RouteSearch routeSearch, TimeTableTabInfo tabInfo) {
        load(routeSearch);
    }

    @Override
    public void setListener(TimeTableListener listener) {
        this.listener = listener;
    }

    public void load(RouteSearch r) {
        route = r;
        // Reset before the new requests, so the count covers this load only.
        doneCount = 0;
        // Cancels the previous load's requests. Because a new array is made below, their late
        // callbacks no longer match a slot and return early.
        if (calls != null) {
            for (Call c : calls) {
                if (c != null) {
                    c.cancel();
                }
            }
        }
        calls = new Call[3];

        // 평일 시간표
        requestBusTime(r, 6, 0);

        // 토요일 시간표
        requestBusTime(r, 7, 1);

        // 일요일 시간표
        requestBusTime(r, 1, 2);
    }

    /**
     * Queues the request for one day code into calls[callIndex]. The codes are 6 for weekday, 7
     * for Saturday and 1 for Sunday, matching the cases in handleResponse. If building the request
     * throws, for example when Integer.parseInt gets a non-numeric class, the request is counted
     * as done and onFailed runs with no body stored.
     */
    public void requestBusTime(RouteSearch r, int day, int callIndex) {
        // Each of the three calls writes the same route id here for one route.
        stationId = r.getRouteId();
        try {
            PostData postData = new PostData();
            postData.setServiceName("routeBusService");
            postData.setMethodName("getBusTimeInfo");
            postData.setBrtNo(r.getRouteNumber());
            postData.setBttDirection(r.getBrtDirection());
            postData.setBrtId(stationId);
            postData.setBrtClass(Integer.parseInt(r.getBrtClass()));
            postData.setDywkVal(day);

            UlsanPut param = new UlsanPut();
            param.setPostData(postData);

            final int callIndexFinal = callIndex;

            // A new Retrofit client is built for every request. Converter factories are tried in
            // the order they are added, so the scalars converter is checked before Gson.
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiKeys.area08_01)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            api = retrofit.create(TimeTableApi.class);

            // Cancels an older call in this slot when requestBusTime is called again for the same
            // index.
            if (calls[callIndexFinal] != null) {
                calls[callIndexFinal].cancel();
            }
            calls[callIndexFinal] = api.getBusTimeInfo(param);
            calls[callIndexFinal].enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    // After a newer load has replaced the slot, this call is no longer
                    // calls[callIndexFinal]. Returning here keeps it from touching doneCount or
                    // the response fields of the newer load.
                    if (call != calls[callIndexFinal]) {
                        return;
                    }
                    t.printStackTrace();
                    countDone();
                    // A failure stores null for this day, so the table build that follows throws
                    // on that day's body.
                    handleResponse(null, day);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (call != calls[callIndexFinal]) {
                        return;
                    }
                    try {
                        if (response.isSuccessful()) {
                            // The count is raised before handleResponse, so the third reply sees
                            // doneCount == 3. Responses that are not successful are counted with no body.
                            countDone();
                            ResponseBody result = (ResponseBody) response.body();
                            handleResponse(result, day);
                        } else {
                            countDone();
                            handleResponse(null, day);
                        }
                    } catch (Exception e) {
                        countDone();
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            countDone();
            onFailed();
        }
    }

    public synchronized void countDone() {
        doneCount++;
    }

    public void onFailed() {

    }

    /**
     * Stores the body under its day code; a code other than 1, 6 or 7 stores nothing.
     */
    public void handleResponse(ResponseBody result, int day) {
        try {
            switch (day) {
                case 1:
                    sundayResponse = result;
                    break;
                case 6:
                    weekdayResponse = result;
                    break;
                case 7:
                    saturdayResponse = result;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If any of the three requests failed, its field is still null. Parsing then throws and
        // the catch below marks the table as missing.
        if (doneCount == 3) {
            try {
                // Cleared first so rows from an earlier load don't pile up in html.
                html = "";
                JSONParser parser = new JSONParser();

                // 평일 시간표
                JSONObject weekdayTimeTable = (JSONObject) parser.parse(weekdayResponse.string());
                // Each body must be a JSON object with a "rows" array of departures.
                // ResponseBody.string() consumes the stream, so each body can be read only once.
                JSONArray weekdayArray = (JSONArray) weekdayTimeTable.get("rows");

                JSONObject saturdayTimeTable = (JSONObject) parser.parse(saturdayResponse.string());
                JSONArray saturdayArray = (JSONArray) saturdayTimeTable.get("rows");

                JSONObject sundayTimeTable = (JSONObject) parser.parse(sundayResponse.string());
                JSONArray sundayArray = (JSONArray) sundayTimeTable.get("rows");

                // 테이블 헤더
                html += "<tr width=100% bgcolor='#eeeeee'>";
                html += "<td align=center valign=\"top\">평일</td>";
                html += "<td align=center valign=\"top\">토요일</td>";
                html += "<td align=center valign=\"top\">일요일</td>";
                html += "</tr>";

                int length1 = weekdayArray.size();
                int length2 = saturdayArray.size();
                int length3 = sundayArray.size();

                // Rows run to the longest list. With 40 weekday, 30 Saturday and 25 Sunday
                // departures, 40 rows are built; rows 31 to 40 get only a weekday cell.
                int maxLength = Math.max(length1, Math.max(length2, length3));

                for (int i = 0; i < maxLength; i++) {
                    setLoading(true);
                    html += "<tr width=100%>";
                    if (i < length1) {
                        JSONObject weekdayItem = (JSONObject) weekdayArray.get(i);
                        // The bttStarttime value is turned to text, formatted by
                        // AppUtils.formatHhMm and escaped before it goes into the cell.
                        String time = AppUtils.safeToString(weekdayItem.get("bttStarttime"));
                        time = escapeHtml(AppUtils.formatHhMm(time));
                        html += "<td align=center valign=\"top\">" + time + "</td>";
                    }
                    if (i < length2) {
                        JSONObject saturdayItem = (JSONObject) saturdayArray.get(i);
                        String time = AppUtils.safeToString(saturdayItem.get("bttStarttime"));
                        time = escapeHtml(AppUtils.formatHhMm(time));
                        html += "<td align=center valign=\"top\">" + time + "</td>";
                    }
                    if (i < length3) {
                        JSONObject sundayItem = (JSONObject) sundayArray.get(i);
                        String time = AppUtils.safeToString(sundayItem.get("bttStarttime"));
                        time = escapeHtml(AppUtils.formatHhMm(time));
                        html += "<td align=center valign=\"top\">" + time + "</td>";
                    }
                    html += "</tr>";
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The loading flag is cleared on error; after a full build it stays true from the
                // loop.
                setLoading(false);
            }

            if (doneCount == 3) {
                // The listener is called even if building threw; hasTimetable() is then false, so
                // no partial table is shown.
                listener.onTableReady();
            }
        }
    }

    /**
     * Replaces the five HTML-special characters with entities. String.valueOf turns null into the
     * text "null", so a null value prints as that word rather than throwing.
     */
    private static String escapeHtml(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public void setLoading(boolean value) {
        loading = value;
    }
}

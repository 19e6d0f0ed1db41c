/*
 * Loads a line's weekday and holiday timetables with two parallel requests and renders them as a
 * four-column HTML table in the inherited html field. load keeps one calls array of two slots and
 * queues flag "1" into slot 0 and flag "2" into slot 1. Each callback that was not cancelled
 * raises doneCount and stores its body through handleResponse. When the count reaches 2, both
 * bodies are parsed, rows are written for both directions and day types, and the listener is told
 * the table is ready.
 */
package bus.timetable;

import java.util.HashMap;

import app.jallalin.ApiKeys;
import app.util.AppUtils;

import presenter.TimeTableApi;
import presenter.TimeTableListener;
import presenter.TimeTablePresenter;

import route.RouteSearch;

import okhttp3.ResponseBody;

import kr.co.zalvizo.seoul_bus.service.busLocation.bean.TimeTableTabInfo;

import app.network.RetrofitFactory;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LineTimeTableTab extends TimeTablePresenter {

    /**
     * Two slots, index 0 weekday and 1 holiday. Unlike the array in BusTimeTableTab, this one is
     * made once and reused across loads.
     */
    public Call calls[] = null;
    /**
     * Number of the two requests that have ended; the table is built only when it equals 2.
     */
    public int doneCount = 0;
    public ResponseBody weekdayResponse;
    public ResponseBody holidayResponse;
    public String lineId = "";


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
        // Reset so the pair from this load is counted from zero.
        doneCount = 0;
        if (calls == null) {
            calls = new Call[2];
        }

        // 평일 시간표
        requestTimeTable(r.getRouteNumber(), r.getRouteId(), r.getRouteNumber(), r.getRouteSubId(), "1", 0);

        // 공휴일 시간표
        requestTimeTable(r.getRouteNumber(), r.getRouteId(), r.getRouteNumber(), r.getRouteSubId(), "2", 1);
    }

    /**
     * Only routeId and timeFlag are sent.
     */
    public void requestTimeTable(String routeNumber, String routeId, String routeNumber2, String routeSubId, String timeFlag, int callIndex) {
        // Holds the route id of the latest request.
        lineId = routeId;
        try {
            // The request body is a map with only the line id and the time flag; "1" asks for
            // weekday times and "2" for holiday times.
            HashMap<String, String> param = new HashMap<>();
            param.put("LINE_ID", routeId);
            param.put("TIME_FLAG", timeFlag);

            retrofit = new RetrofitFactory(ApiKeys.area07_01).build();
            api = retrofit.create(TimeTableApi.class);

            // Cancels the older call in the same slot. Its callback then sees isCanceled() and
            // returns without counting.
            if (calls[callIndex] != null) {
                calls[callIndex].cancel();
            }
            api.getLineTimeTable(param).request().url().toString();
            calls[callIndex] = api.getLineTimeTable(param);
            calls[callIndex].enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    if (call.isCanceled()) {
                        return;
                    }
                    t.printStackTrace();
                    countDone();
                    // A failure stores null for this flag, so the build after both replies throws
                    // when it reads that body.
                    handleResponse(null, timeFlag);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (call.isCanceled()) {
                        return;
                    }
                    try {
                        if (response.isSuccessful()) {
                            // The count is raised before handleResponse, so the reply that
                            // completes the pair sees doneCount == 2. Replies that are not
                            // successful are counted with no body.
                            countDone();
                            ResponseBody result = (ResponseBody) response.body();
                            handleResponse(result, timeFlag);
                        } else {
                            countDone();
                            handleResponse(null, timeFlag);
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
     * Flag "1" is stored in weekdayResponse and any other flag in holidayResponse.
     */
    public void handleResponse(ResponseBody result, String timeFlag) {
        try {
            // Calling equals on the flag throws a NullPointerException if the flag is null; the
            // catch only prints it.
            if (timeFlag.equals("1")) {
                weekdayResponse = result;
            } else {
                holidayResponse = result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If one request failed, its response is still null here. Parsing then throws and the
        // catch below marks the table as missing.
        if (doneCount == 2) {
            try {
                // Cleared so a reload starts from an empty table.
                html = "";
                JSONParser parser = new JSONParser();

                // <평일 시간표>
                JSONObject lineTimeTable = (JSONObject) parser.parse(weekdayResponse.string());
                // The weekday body must hold a "detail" object whose two direction names label the
                // columns. The holiday body's own detail is never read, so both header rows use
                // the weekday names.
                JSONObject lineTimeTableDetail = (JSONObject) lineTimeTable.get("detail");

                String downStationName = escapeHtml(AppUtils.safeToString(lineTimeTableDetail.get("DIR_DOWN_NAME")));
                String upStationName = escapeHtml(AppUtils.safeToString(lineTimeTableDetail.get("DIR_UP_NAME")));

                // 테이블 헤더
                html += "<tr width=100% bgcolor='#eeeeee'>";
                // Column order is down-direction weekday, up-direction weekday, down-direction
                // holiday, then up-direction holiday.
                html += "<td align=center valign=\"top\">" + downStationName + "발 <br>[평일]</td>";
                html += "<td align=center valign=\"top\">" + upStationName + "발 <br>[평일]</td>";
                html += "<td align=center valign=\"top\">" + downStationName + "발 <br>[공휴일]</td>";
                html += "<td align=center valign=\"top\">" + upStationName + "발 <br>[공휴일]</td>";
                html += "</tr>";

                // 테이블 내용
                JSONArray weekdayArray = (JSONArray) lineTimeTable.get("time");
                JSONObject holidayTimeTable = (JSONObject) parser.parse(holidayResponse.string());
                JSONArray holidayArray = (JSONArray) holidayTimeTable.get("time");

                int length1 = weekdayArray.size();
                int length2 = holidayArray.size();
                // Rows run to the longer list. For example, 50 weekday and 35 holiday entries give
                // 50 rows, and rows 36 to 50 have only weekday cells.
                int maxLength = (weekdayArray.size() > holidayArray.size() ? weekdayArray.size() : holidayArray.size());

                for (int i = 0; i < maxLength; i++) {
                    setLoading(true);

                    html += "<tr width=100%>";

                    if (i < length1) {
                        JSONObject daily1 = (JSONObject) weekdayArray.get(i);
                        // Times are escaped, and the memo from formatMemo is appended inside the
                        // same cell.
                        html += "<td align=center valign=\"top\">" + escapeHtml(AppUtils.safeToString(daily1.get("SCH_TIME_FROM")));
                        String desc1 = AppUtils.safeToString(daily1.get("SCH_MEMO_FROM"));
                        html += formatMemo(desc1);
                        html += "</td>";

                        html += "<td align=center valign=\"top\">" + escapeHtml(AppUtils.safeToString(daily1.get("SCH_TIME_TO")));
                        String desc2 = AppUtils.safeToString(daily1.get("SCH_MEMO_TO"));
                        html += formatMemo(desc2);
                        html += "</td>";
                    } else {
                        // Two empty cells keep the holiday cells of this row under the holiday
                        // headers when the weekday list is shorter.
                        html += "<td></td><td></td>";
                    }

                    if (i < length2) {
                        JSONObject daily2 = (JSONObject) holidayArray.get(i);
                        html += "<td align=center valign=\"top\">" + escapeHtml(AppUtils.safeToString(daily2.get("SCH_TIME_FROM")));
                        String desc1 = AppUtils.safeToString(daily2.get("SCH_MEMO_FROM"));
                        html += formatMemo(desc1);
                        html += "</td>";

                        html += "<td align=center valign=\"top\">" + escapeHtml(AppUtils.safeToString(daily2.get("SCH_TIME_TO")));
                        String desc2 = AppUtils.safeToString(daily2.get("SCH_MEMO_TO"));
                        html += formatMemo(desc2);
                        html += "</td>";
                    }

                    html += "</tr>";
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The loading flag is cleared only on error; after a full build it stays true from
                // the loop.
                setLoading(false);
            }

            if (doneCount == 2) {
                // The listener is called even if building threw; hasTimetable() is then false, so
                // no partial table is shown.
                listener.onTableReady();
            }
        }
    }

    /**
     * A memo with text is put on a new line in grey, with the literal "에서출발" and every space
     * removed, then escaped. For example, "서울역 에서출발" becomes "서울역". An empty memo is returned as
     * it is, and a null memo goes through AppUtils.emptyIfNull on its way out.
     */
    public String formatMemo(String memo) {
        String result = AppUtils.emptyIfNull(memo).length() > 0 ? "<br><font color='#757575'>" + escapeHtml(memo.replace("에서출발", "").replaceAll(" ", "")) + "</font>" : memo;
        return AppUtils.emptyIfNull(result);
    }

    /**
     * Replaces the five HTML-special characters with entities; a null value becomes the text
     * "null" through String.valueOf.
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

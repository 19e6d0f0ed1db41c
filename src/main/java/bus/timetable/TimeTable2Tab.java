/*
 * Fetches a route's timetable in one GET-style call and renders it as HTML table rows in the
 * inherited html field. start builds the query from the route's region code, route id and the
 * tab's week day, then queues the call. A successful reply goes to buildTable, which writes a
 * header from the first entry and one row per entry that has a time, then notifies the listener.
 * Failures call onFailed and notify the listener with html unchanged.
 */
package bus.timetable;

import java.util.ArrayList;
import java.util.HashMap;

import app.busroute.TimetableApi;
import app.jallalin.ApiKeys;

import presenter.TimeTableListener;
import presenter.TimeTablePresenter;

import route.RouteSearch;

import kr.co.zalvizo.seoul_bus.service.busLocation.bean.TimeTable2;
import kr.co.zalvizo.seoul_bus.service.busLocation.bean.TimeTable2Info;
import kr.co.zalvizo.seoul_bus.service.busLocation.bean.TimeTableTabInfo;

import retrofit2.converter.gson.GsonConverterFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class TimeTable2Tab extends TimeTablePresenter {

    /**
     * Kept from start because buildTable reads its region code to decide whether to add the
     * remarks column.
     */
    public RouteSearch routeInfo;
    public String routeId = "";

    @Override
    public void start(RouteSearch routeSearch, TimeTableTabInfo tabInfo) {
        routeInfo = routeSearch;

        String id = routeSearch.getRouteId();

        HashMap<String, String> param = new HashMap<>();
        param.put("city_cd", routeSearch.getOwnerRegionCode());
        param.put("route_id", routeSearch.getRouteId());
        // With no tab info, an empty week_day is sent instead of leaving the key out.
        if (tabInfo != null) {
            param.put("week_day", tabInfo.getWeekDay());
        } else {
            param.put("week_day", "");
        }

        routeId = id;
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ApiKeys.commonCall)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            TimetableApi api = retrofit.create(TimetableApi.class);
            api.fetchTimetable2(param).request().url().toString();

            // This second fetchTimetable2 call is the one that is actually queued; the call on the
            // line above is used only to build a URL string.
            api.fetchTimetable2(param).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    onFailed();
                    listener.onTableReady();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) {
                            // The body is a TimeTable2 object parsed by Gson. An exception thrown
                            // while handling it is printed, and the listener is not notified from
                            // here.
                            TimeTable2 result = (TimeTable2) response.body();
                            buildTable(result);
                        } else {
                            onFailed();
                            listener.onTableReady();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            onFailed();
        }
    }

    @Override
    public void setListener(TimeTableListener listener) {
        this.listener = listener;
    }

    public void onFailed() {

    }

    public void setLoading(boolean value) {
        loading = value;
    }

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

    /**
     * Any exception, such as a null list from getTimetable2, is printed, and the listener is still
     * notified with whatever html holds. An empty list leaves html empty, with no header.
     */
    public void buildTable(TimeTable2 result) {
        try {
            ArrayList<TimeTable2Info> timetable = result.getTimetable2();
            int size = timetable.size();

            html = "";
            for (int i = 0; i < size; i++) {
                setLoading(true);

                // The header comes from the first entry's up and down labels, so it is written
                // even when that entry has no times.
                if (i == 0) {
                    html += "<tr width=100% bgcolor='#eeeeee'>";
                    html += "<td align=center valign=\"top\">" + escapeHtml(timetable.get(i).getUpStr()) + "</td>";
                    html += "<td align=center valign=\"top\">" + escapeHtml(timetable.get(i).getDownStr()) + "</td>";
                    // Region codes "11" and "30" get a third remarks column. The same check is
                    // repeated for each row, so the header and body cells stay in step.
                    if (routeInfo.getOwnerRegionCode().equals("11") || routeInfo.getOwnerRegionCode().equals("30")) {
                        html += "<td align=center valign=\"top\">비고</td>";
                    }
                    html += "</tr>";
                }
                // Entries where both time strings are empty give no row. A null time string makes
                // length() throw, which ends the build early.
                if (timetable.get(i).getTimeStrUp().length() > 0 || timetable.get(i).getTimeStrDown().length() > 0) {
                    html += "<tr width=100%>";
                    html += "<td align=center valign=\"top\">" + escapeHtml(timetable.get(i).getTimeStrUp());
                    if (timetable.get(i).getBigoUp().length() > 0) {
                        html += "<br><font color='#757575'>" + escapeHtml(timetable.get(i).getBigoUp()) + "</font>";
                    }
                    html += "</td>";
                    html += "<td align=center valign=\"top\">" + escapeHtml(timetable.get(i).getTimeStrDown());
                    if (timetable.get(i).getBigoDown().length() > 0) {
                        html += "<br><font color='#757575'>" + escapeHtml(timetable.get(i).getBigoDown()) + "</font>";
                    }
                    html += "</td>";
                    if (routeInfo.getOwnerRegionCode().equals("11") || routeInfo.getOwnerRegionCode().equals("30")) {
                        html += "<td align=center valign=\"top\">" + escapeHtml(timetable.get(i).getBigoCommon()) + "</td>";
                    }
                    html += "</tr>";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        listener.onTableReady();
    }
}

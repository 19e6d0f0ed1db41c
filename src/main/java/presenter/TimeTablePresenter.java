package presenter;

import kr.co.zalvizo.seoul_bus.service.busLocation.bean.TimeTableTabInfo;

import retrofit2.Retrofit;

import route.RouteSearch;

/** Base of the timetable presenters of bus/timetable: start fetches, html holds the table rows. */
public abstract class TimeTablePresenter {
    public RouteSearch route;
    public Retrofit retrofit;
    public TimeTableApi api;
    public TimeTableListener listener;
    public String html = "";
    // set once a row with a time is written
    public boolean loading = false;

    public abstract void start(RouteSearch routeSearch, TimeTableTabInfo tabInfo);

    public abstract void setListener(TimeTableListener listener);

    public String getHtml() {
        return html;
    }

    public boolean hasTimetable() {
        return loading;
    }
}

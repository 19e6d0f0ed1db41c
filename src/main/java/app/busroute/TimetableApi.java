package app.busroute;

import java.util.HashMap;

import kr.co.zalvizo.seoul_bus.service.busLocation.bean.OprTime;
import kr.co.zalvizo.seoul_bus.service.busLocation.bean.RouteMap;
import kr.co.zalvizo.seoul_bus.service.busLocation.bean.StationRoute;
import kr.co.zalvizo.seoul_bus.service.busLocation.bean.TimeTable2;
import kr.co.zalvizo.seoul_bus.service.busLocation.bean.TimeTableTab;

import busroute.RouteSearch;

import retrofit2.Call;

/**
 * Each Call can be executed or enqueued once; clone() it to send the same request again.
 */
public interface TimetableApi {

    @na.e_2
    @na.o_2("service/TimeTab.jsp")
    Call<TimeTableTab> fetchTimeTab(@na.d_2 HashMap<String, String> data);

    @na.e_2
    @na.o_2("service/Timetable2.jsp")
    Call<TimeTable2> fetchTimetable2(@na.d_2 HashMap<String, String> data);

    /**
     * Each string argument fills one path segment. The ".json" suffix is fixed, so pass names
     * without an extension.
     */
    @na.f_2("bus_data/{city_url}/routemap/{routemap_url}.json")
    Call<RouteMap> fetchRouteMap(@na.s_2("city_url") String cityUrl, @na.s_2("routemap_url") String routemapUrl);

    @na.f_2("bus_data/{city_url}/oprtime/{route_url}.json")
    Call<OprTime> fetchOprTime(@na.s_2("city_url") String cityUrl, @na.s_2("route_url") String routeUrl);

    @na.f_2("bus_data/{city_url}/station_route/{station_route_url}.json")
    Call<StationRoute> fetchStationRoute(@na.s_2("city_url") String cityUrl, @na.s_2("station_route_url") String station_route_url);

    @na.f_2("bus_data/{city_url}/route/{route_url}.json")
    Call<RouteSearch> fetchRoute(@na.s_2("city_url") String cityUrl, @na.s_2("route_url") String routeUrl);
}

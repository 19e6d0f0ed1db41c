/*
 * Declares Retrofit endpoints for timetable and route data: two form-encoded POSTs whose bodies
 * come from a field map, and four GETs that build a JSON file path from a city segment and a
 * resource name. Each method returns an unexecuted Call that the caller must execute or enqueue,
 * and relative paths resolve against the Retrofit instance's base URL.
 */
package app.busroute;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import java.util.HashMap;

import kr.co.zalvizo.seoul_bus.service.busLocation.bean.OprTime;
import kr.co.zalvizo.seoul_bus.service.busLocation.bean.RouteMap;
import kr.co.zalvizo.seoul_bus.service.busLocation.bean.StationRoute;
import kr.co.zalvizo.seoul_bus.service.busLocation.bean.TimeTable2;
import kr.co.zalvizo.seoul_bus.service.busLocation.bean.TimeTableTab;

import route.RouteSearch;

import retrofit2.Call;

public interface TimetableApi {

    /**
     * Each map entry is sent as one URL-encoded form field in the request body.
     */
    @FormUrlEncoded
    @POST("service/TimeTab.jsp")
    Call<TimeTableTab> fetchTimeTab(@FieldMap HashMap<String, String> data);

    @FormUrlEncoded
    @POST("service/Timetable2.jsp")
    Call<TimeTable2> fetchTimetable2(@FieldMap HashMap<String, String> data);

    /**
     * Path values are URL-encoded by default, so a slash inside either argument is escaped rather
     * than adding a directory level.
     */
    @GET("bus_data/{city_url}/routemap/{routemap_url}.json")
    Call<RouteMap> fetchRouteMap(@Path("city_url") String cityUrl, @Path("routemap_url") String routemapUrl);

    @GET("bus_data/{city_url}/oprtime/{route_url}.json")
    Call<OprTime> fetchOprTime(@Path("city_url") String cityUrl, @Path("route_url") String routeUrl);

    @GET("bus_data/{city_url}/station_route/{station_route_url}.json")
    Call<StationRoute> fetchStationRoute(@Path("city_url") String cityUrl, @Path("station_route_url") String station_route_url);

    @GET("bus_data/{city_url}/route/{route_url}.json")
    Call<RouteSearch> fetchRoute(@Path("city_url") String cityUrl, @Path("route_url") String routeUrl);
}

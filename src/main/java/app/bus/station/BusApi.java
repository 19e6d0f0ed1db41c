package app.bus.station;

import java.util.HashMap;

import na.o_2;
import na.s_2;

import app.subway.StationInfo;

import retrofit2.Call;

public interface BusApi {

    /**
     * The two parameter names must match the placeholders in the path template exactly.
     */
    @na.f_2("bus_data/{city_url}/station/{station_url}.json")
    Call<StationInfo> getStationInfo(
            @s_2("city_url") String cityCode,
            @s_2("station_url") String stationUrl);

    /**
     * routeCode fills route_station_url, so the file requested is named after the route code.
     */
    @na.f_2("bus_data/{city_url}/route_station/{route_station_url}.json")
    Call<RouteStationResponse> getRouteStations(@s_2("city_url") String cityCode,
                                @s_2("route_station_url") String routeCode);

    /**
     * All values are sent as strings; keys are whatever the caller puts in the map.
     */
    @na.e_2
    @o_2("service/TargetRouteStation.jsp")
    Call<RouteStationResponse> getTargetRouteStations(@na.d_2 HashMap<String, String> params);

}

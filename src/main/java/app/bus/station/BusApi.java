/*
 * Retrofit endpoint declarations for bus route-station data. The two GET methods put the city code
 * and a station or route code into the path of a .json resource, and Retrofit URL-encodes those
 * path values by default. The POST sends its map as a form body.
 */
package app.bus.station;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import java.util.HashMap;

import retrofit2.http.POST;
import retrofit2.http.Path;

import app.subway.StationInfo;

import retrofit2.Call;

public interface BusApi {

    @GET("bus_data/{city_url}/station/{station_url}.json")
    Call<StationInfo> getStationInfo(
            @Path("city_url") String cityCode,
            @Path("station_url") String stationUrl);

    @GET("bus_data/{city_url}/route_station/{route_station_url}.json")
    Call<RouteStationResponse> getRouteStations(@Path("city_url") String cityCode,
                                @Path("route_station_url") String routeCode);

    /**
     * FormUrlEncoded is required for a FieldMap parameter. Each map entry becomes one name=value
     * pair in the request body.
     */
    @FormUrlEncoded
    @POST("service/TargetRouteStation.jsp")
    Call<RouteStationResponse> getTargetRouteStations(@FieldMap HashMap<String, String> params);

}

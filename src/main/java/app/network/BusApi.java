/*
 * Declares Retrofit GET calls that each return an unconverted ResponseBody, so every caller reads
 * and parses the raw text itself. Paths carry no leading slash, so they resolve under the base
 * URL's path rather than replacing it. Methods with @Query send fixed parameters in declaration
 * order; @QueryMap methods take whatever keys the caller builds. Nothing is sent until the
 * returned Call is executed or enqueued, and each Call can run only once.
 */
package app.network;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The arrival calls of the app/bus2 loaders, each on the base URL of its region. Each path is named
 * after its method; every reply is read raw.
 */
public interface BusApi {
    /**
     * Map values are URL-encoded by Retrofit; a null key or value in the map makes Retrofit throw
     * IllegalArgumentException when the request is built, rather than skipping it.
     */
    @GET("getAllBusArrivals") Call<ResponseBody> getAllBusArrivals(@QueryMap Map<String, String> params);
    @GET("getStationArrivals") Call<ResponseBody> getStationArrivals(@QueryMap Map<String, String> params);
    @GET("fetchArrivalList") Call<ResponseBody> fetchArrivalList(@Query("stationIds") String stationIds);
    @GET("fetchArrivals") Call<ResponseBody> fetchArrivals(@Query("regionCode") String regionCode);
    /**
     * Two overloads share this path: this one sends only stopId, giving getBusArrivals?stopId=...
     */
    @GET("getBusArrivals") Call<ResponseBody> getBusArrivals(@Query("stopId") String stopId);
    /**
     * Five parameters in fixed order; with routeId "10", stopId "20" and the rest null, the URL
     * becomes getBusArrivals?routeId=10&stopId=20.
     */
    @GET("getBusArrivals") Call<ResponseBody> getBusArrivals(@Query("service") String service, @Query("routeId") String routeId,
            @Query("sort") String sort, @Query("page") String page, @Query("stopId") String stopId);
    @GET("getBusStationInfo") Call<ResponseBody> getBusStationInfo(@QueryMap Map<String, String> params);
    @GET("getArrivals12") Call<ResponseBody> getArrivals12(@Query("stationId") String stationId, @Query("option") String option);
    @GET("getRouteArrivals") Call<ResponseBody> getRouteArrivals(@QueryMap Map<String, String> params);
    @GET("fetchBusStopArrivals") Call<ResponseBody> fetchBusStopArrivals(@QueryMap Map<String, String> params);
    @GET("getBusStopRoutes") Call<ResponseBody> getBusStopRoutes(@QueryMap Map<String, String> params);
    /**
     * Same eight parameters and order as getDetailStop; only the path differs, so swapping the two
     * methods sends the request to the other endpoint.
     */
    @GET("getTimeTableInfo") Call<ResponseBody> getTimeTableInfo(@Query("dir") String dir, @Query("category") String category,
            @Query("version") String version, @Query("page") String page, @Query("action") String action,
            @Query("stopId") String stopId, @Query("dayCode") String dayCode, @Query("option") String option);
    @GET("getDetailStop") Call<ResponseBody> getDetailStop(@Query("dir") String dir, @Query("category") String category,
            @Query("version") String version, @Query("page") String page, @Query("action") String action,
            @Query("stopId") String stopId, @Query("dayCode") String dayCode, @Query("option") String option);
    /**
     * Single-parameter calls like this one use the annotation's name exactly as the query key,
     * here routeId.
     */
    @GET("fetchArrivalPage") Call<ResponseBody> fetchArrivalPage(@Query("routeId") String routeId);
    @GET("getArrivals15") Call<ResponseBody> getArrivals15(@Query("option") String option, @Query("stationId") String stationId);
    @GET("getStationPage") Call<ResponseBody> getStationPage(@Query("stationId") String stationId);
    @GET("fetchProvideCodes") Call<ResponseBody> fetchProvideCodes(@Query("stopId") String stopId);
    @GET("getRouteArrivalList") Call<ResponseBody> getRouteArrivalList(@Query("stopId") String stopId, @Query("option") String option);
    @GET("getArrivals57") Call<ResponseBody> getArrivals57(@Query("stationId") String stationId, @Query("option") String option);
    @GET("getRouteArrival") Call<ResponseBody> getRouteArrival(@Query("routeId") String routeId, @Query("option") String option);
    @GET("getPredictionList") Call<ResponseBody> getPredictionList(@Query("stopId") String stopId);
    @GET("getRouteSection") Call<ResponseBody> getRouteSection(@QueryMap Map<String, String> params);
    @GET("getSectionInfo") Call<ResponseBody> getSectionInfo(@QueryMap Map<String, String> params);
    @GET("getRouteStations") Call<ResponseBody> getRouteStations(@QueryMap Map<String, String> params);
    /**
     * fetchArrivals and fetchStopDetail both take only regionCode; they differ just by path.
     */
    @GET("fetchStopDetail") Call<ResponseBody> fetchStopDetail(@Query("regionCode") String regionCode);
    @GET("getRouteStops") Call<ResponseBody> getRouteStops(@Query("routeId") String routeId, @Query("locale") String locale);
    @GET("getArrivals61") Call<ResponseBody> getArrivals61(@Query("stationId") String stationId, @Query("option") String option);
    /**
     * The service key is passed on each call rather than fixed here, so callers supply it every
     * time.
     */
    @GET("getRouteTravelTimes") Call<ResponseBody> getRouteTravelTimes(@Query("stopId") String stopId, @Query("serviceKey") String serviceKey);
    @GET("getStationBusList") Call<ResponseBody> getStationBusList(@QueryMap Map<String, String> params);
    /**
     * Region code and command go as separate query keys; no defaults are filled in.
     */
    @GET("searchStation") Call<ResponseBody> searchStation(@Query("regionCode") String regionCode, @Query("cmd") String cmd);
    @GET("getStationBusArrivals") Call<ResponseBody> getStationBusArrivals(@Query("mode") String mode, @Query("stationId") String stationId);
    @GET("getStationLineArrivals") Call<ResponseBody> getStationLineArrivals(@Query("mode") String mode, @Query("stopId") String stopId);
    @GET("getStationPrediction") Call<ResponseBody> getStationPrediction(@Query("stationId") String stationId, @Query("option") String option);
    @GET("getStationTimes") Call<ResponseBody> getStationTimes(@QueryMap Map<String, String> params);
    @GET("getStationTopRows") Call<ResponseBody> getStationTopRows(@QueryMap Map<String, String> params);
    @GET("fetchStopArrivals") Call<ResponseBody> fetchStopArrivals(@QueryMap Map<String, String> params);
    @GET("fetchStationArrivals") Call<ResponseBody> fetchStationArrivals(@QueryMap Map<String, String> params);
    @GET("getStopArrivals") Call<ResponseBody> getStopArrivals(@Query("stopId") String stopId);
    @GET("getArrivals58") Call<ResponseBody> getArrivals58(@Query("stationId") String stationId, @Query("option") String option);
    @GET("getArrivals14") Call<ResponseBody> getArrivals14(@Query("stationId") String stationId, @Query("option") String option);
    @GET("getBusStopRouteList") Call<ResponseBody> getBusStopRouteList(@QueryMap Map<String, String> params);
    /**
     * numOfRows is a String like every other argument, so a count such as 10 is passed as "10".
     */
    @GET("getArrivalList") Call<ResponseBody> getArrivalList(@Query("cityCode") String cityCode, @Query("nodeId") String nodeId,
            @Query("numOfRows") String numOfRows, @Query("serviceKey") String serviceKey);
    @GET("fetchXmlBuses") Call<ResponseBody> fetchXmlBuses(@Query("stopId") String stopId);
    @GET("fetchXmlItems") Call<ResponseBody> fetchXmlItems(@Query("stationId") String stationId, @Query("serviceKey") String serviceKey);
    /**
     * Like the other serviceKey calls, stopId and serviceKey are the only query keys sent.
     */
    @GET("getBrtArrivalList") Call<ResponseBody> getBrtArrivalList(@Query("stopId") String stopId, @Query("serviceKey") String serviceKey);
}

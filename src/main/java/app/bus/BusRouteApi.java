/*
 * Declares the HTTP requests that the bus services can send, for Retrofit to implement. Each
 * method only builds a Call, and nothing goes over the network until the caller runs execute or
 * enqueue on it; a Call can run only once. Every path is relative, so it resolves against the base
 * URL of whichever Retrofit instance created the proxy. That lets the same method reach different
 * hosts through BusService's retrofit or secondRetrofit. Every method returns a raw ResponseBody,
 * so the caller parses the text and must close the body.
 */
package app.bus;

import java.util.HashMap;

import okhttp3.ResponseBody;

import kr.co.zalvizo.seoul_bus.service.busLocation.bean.UlsanPut;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

// Retrofit endpoints of the bus information sites.
public interface BusRouteApi {

    /**
     * Retrofit appends routeId as ?routeId=value and percent-encodes it. A null argument leaves
     * the parameter out of the URL.
     */
    @GET(value = "dbms_web_api/bs/position")
    Call<ResponseBody> getBusPosition(@Query("routeId") String routeId);

    @GET(value = "busmap/lineBusLocationList")
    Call<ResponseBody> getLineBusLocationList(@Query("LINE_ID") String LINE_ID);

    @GET(value = "map/RoutePosition.do")
    Call<ResponseBody> getRoutePosition(@Query("route_id") String route_id);

    @GET(value = "bus-info/bus-location-list")
    Call<ResponseBody> getBusLocationList(@Query("routeId") String routeId);

    /**
     * getRealBus and getRealBusLid build identical requests, so for the same lid both produce the
     * same URL.
     */
    @GET(value = "RealBus.aspx")
    Call<ResponseBody> getRealBus(@Query("lid") String lid);

    @GET(value = "RealBus.aspx")
    Call<ResponseBody> getRealBusLid(@Query("lid") String lid);

    /**
     * With encoded = true, Retrofit sends serviceKey exactly as given, without percent-encoding. A
     * key that already holds %2B goes out as %2B rather than %252B.
     */
    @GET(value = "busposinfo/getBusPosByRtid")
    Call<ResponseBody> getBusPosByRouteId(@Query("busRouteId") String busRouteId,
                                  @Query(value = "serviceKey", encoded = true) String serviceKey);

    /**
     * The relative URL already ends in an empty _ query parameter. routeId replaces {route_id} and
     * is encoded as a path segment, so a slash inside it is escaped rather than adding a segment.
     */
    @GET(value = "rest/api/v1/rbs/operation/route/{route_id}/buses?_=")
    Call<ResponseBody> busEntities(@Path(value = "route_id") String routeId);

    /**
     * entityRouteId goes out under the dotted name entity.routeId as written, and param2 fills the
     * _ parameter.
     */
    @GET(value = "rest/api/v1/rbs/route/busonroute/redis")
    Call<ResponseBody> getBusOnRouteRedis(@Query("entity.routeId") String entityRouteId,
                                  @Query("_") String param2);

    @FormUrlEncoded
    @Headers({ "Accept-Language:ko-kr",
            "Content-Type:application/x-www-form-urlencoded" })
    @POST(value = "internet/inq/searchBusRealLocationDetail.do")
    Call<ResponseBody> postInternetSearchBusRealLocationDetail(@FieldMap HashMap<String, String> fields);

    @FormUrlEncoded
    @POST(value = "search/getRouteView.do")
    Call<ResponseBody> postRouteView(@FieldMap HashMap<String, String> fields);

    /**
     * Same path as the next method; both return a call for the same endpoint.
     */
    @FormUrlEncoded
    @Headers({ "Accept-Language:ko-kr",
            "Content-Type:application/x-www-form-urlencoded" })
    @POST(value = "bis/selectBusRouteListDetail.do")
    Call<ResponseBody> postSelectBusRouteListDetail(@FieldMap HashMap<String, String> fields);

    /**
     * Same path, headers and form body as postSelectBusRouteListDetail.
     */
    @FormUrlEncoded
    @Headers({ "Accept-Language:ko-kr",
            "Content-Type:application/x-www-form-urlencoded" })
    @POST(value = "bis/selectBusRouteListDetail.do")
    Call<ResponseBody> selectBusRouteListDetail(@FieldMap HashMap<String, String> fields);

    @GET(value = "getAvgSpeedByLineId")
    Call<ResponseBody> getAvgSpeedByLineId(@Query("lineId") String lineId);

    @GET(value = "route/bus/getDataList")
    Call<ResponseBody> stationArrivals(@Query("routeId") String routeId);

    /**
     * Same path and form body as postRouteDetail below.
     */
    @FormUrlEncoded
    @POST(value = "selectRouteDetailInfo.do")
    Call<ResponseBody> postRouteDetailInfo(@FieldMap HashMap<String, String> fields);

    /**
     * Identical request to postRouteDetailInfo.
     */
    @FormUrlEncoded
    @POST(value = "selectRouteDetailInfo.do")
    Call<ResponseBody> postRouteDetail(@FieldMap HashMap<String, String> fields);

    @GET(value = "search/getRouteView.do")
    Call<ResponseBody> getRouteView(@Query("routeId") String routeId);

    @GET(value = "bus/getRouteDetailInfo.do")
    Call<ResponseBody> getRouteDetailInfo(@Query("routeId") String routeId);

    @GET(value = "busLocationList")
    Call<ResponseBody> getBusLocationListLine(@Query("LINE_ID") String LINE_ID);

    /**
     * Builds the same request as getRoutePosition for the same route_id.
     */
    @GET(value = "map/RoutePosition.do")
    Call<ResponseBody> getRoutePositions(@Query("route_id") String route_id);

    /**
     * The fixed headers present the request as an XMLHttpRequest form post with UTF-8 fields and a
     * JSON-first Accept list.
     */
    @FormUrlEncoded
    @Headers({ "Accept:application/json, text/javascript, */*; q=0.01",
            "Accept-Encoding:gzip, deflate",
            "Accept-Language:ko-KR,ko;q=0.9,en-US;q=0.8,en;q=0.7",
            "Connection:keep-alive",
            "Content-Type:application/x-www-form-urlencoded; charset=UTF-8",
            "X-Requested-With:XMLHttpRequest"})
    @POST(value = "MainBusRouteListAjax.do")
    Call<ResponseBody> postMainBusRouteListAjax(@FieldMap HashMap<String, String> fields);

    /**
     * Identical to postMainBusRouteListAjax, headers included.
     */
    @FormUrlEncoded
    @Headers({ "Accept:application/json, text/javascript, */*; q=0.01",
            "Accept-Encoding:gzip, deflate",
            "Accept-Language:ko-KR,ko;q=0.9,en-US;q=0.8,en;q=0.7",
            "Connection:keep-alive",
            "Content-Type:application/x-www-form-urlencoded; charset=UTF-8",
            "X-Requested-With:XMLHttpRequest"})
    @POST(value = "MainBusRouteListAjax.do")
    Call<ResponseBody> postMainBusRouteList(@FieldMap HashMap<String, String> fields);

    @FormUrlEncoded
    @POST(value = "searchBusRealLocationDetail.do")
    Call<ResponseBody> searchRealLocationDetail(@FieldMap HashMap<String, String> fields);

    @FormUrlEncoded
    @POST(value = "mobile/traffic/searchBusRealLocationDetail")
    Call<ResponseBody> busRealLocations(@FieldMap HashMap<String, String> fields);

    /**
     * The form fields come entirely from the caller's map; this declaration adds no headers of its
     * own.
     */
    @FormUrlEncoded
    @POST(value = "busLocationListTemp2")
    Call<ResponseBody> getBusLocationListTemp(@FieldMap HashMap<String, String> fields);

    @GET(value = "bus/busDetail.do")
    Call<ResponseBody> busPositions(@Query("routeId") String routeId);

    /**
     * serviceKey is sent unescaped here, as in getBusPosByRouteId, while brtStdid is
     * percent-encoded.
     */
    @GET(value = "bus_location_bus_position_common.do")
    Call<ResponseBody> getBusLocationPosition(@Query("brtStdid") String brtStdid,
                                      @Query(value = "serviceKey", encoded = true) String serviceKey);

    @FormUrlEncoded
    @Headers({"Accept-Language:ko-kr",
            "Content-Type:application/x-www-form-urlencoded"})
    @POST(value = "bus/getRealtimeBusLocPopList")
    Call<ResponseBody> postRealtimeBusLocPopList(@FieldMap HashMap<String, String> fields);

    @FormUrlEncoded
    @POST(value = "getRealTimeBusPositionByLineId")
    Call<ResponseBody> getRealTimeBusPositionByLineId(@FieldMap HashMap<String, String> fields);

    /**
     * This serviceKey has no encoded flag, so Retrofit percent-encodes it; an already escaped key
     * would be escaped a second time.
     */
    @GET(value = "buslocationservice")
    Call<ResponseBody> getBusLocationService(@Query("routeId") String routeId,
                                     @Query("serviceKey") String serviceKey);

    /**
     * numOfRows is a String and is sent exactly as the caller formats it. All four values go in
     * the query, and only serviceKey skips encoding.
     */
    @GET(value = "BusLcInfoInqireService/getRouteAcctoBusLcList")
    Call<ResponseBody> getRouteAcctoBusLcList(@Query("cityCode") String cityCode,
                                      @Query("routeId") String routeId,
                                      @Query("numOfRows") String numOfRows,
                                      @Query(value = "serviceKey", encoded = true) String serviceKey);

    /**
     * The BABY argument is sent as the _dc query parameter. The two fixed headers apply to this
     * request only.
     */
    @GET(value = "sbus/bus/selectBusposInfo.do")
    @Headers({"Host:bus.go.kr","Accept:application/json"})
    Call<ResponseBody> getSelectBusposInfo(@Query("_dc") String BABY,
                                   @Query("routeId") String routeId,
                                   @Query("isLowBus") String isLowBus);

    /**
     * The path keeps its trailing slash, so the request URL ends in getBusLineNodeList/.
     */
    @FormUrlEncoded
    @POST(value = "bus/getBusLineNodeList/")
    Call<ResponseBody> postBusLineNodeList(@FieldMap HashMap<String, String> fields);

    @FormUrlEncoded
    @Headers({"Accept-Language:ko-kr",
            "Content-Type:application/x-www-form-urlencoded"})
    @POST(value = "veh/getRouteVehList.do")
    Call<ResponseBody> getRouteVehList(@FieldMap HashMap<String, String> fields);

    @GET(value = "bis/selectBusRouteListDetail.do")
    Call<ResponseBody> getRouteListDetail(@Query("route_id") String route_id,
                                  @Query("locale") String locale);

    /**
     * The six values go out as query parameters in the declared order, and a null argument drops
     * its parameter.
     */
    @GET(value = "schBusRealtime.action")
    Call<ResponseBody> getSchBusRealtime(@Query("srchType") String srchType,
                                 @Query("cmd") String cmd,
                                 @Query("fixedAreaVal") String fixedAreaVal,
                                 @Query("routeId") String routeId,
                                 @Query("turnSeq") String turnSeq,
                                 @Query("stationId") String stationId);

    @GET(value = "realtime/getRealtimeBusLoc")
    Call<ResponseBody> getRealtimeBusLoc(@Query("routeId") String routeId);

    /**
     * rdModeB is sent under the name rdMode_B; any argument that is null is omitted.
     */
    @GET(value = "ver5/map/inc/inc_result_bus_location.php")
    Call<ResponseBody> getResultBusLocation(@Query("hdGubn") String hdGubn,
                                       @Query("rdMode") String rdMode,
                                       @Query("rdMode_B") String rdModeB,
                                       @Query("txtKeyword") String txtKeyword);

    @FormUrlEncoded
    @Headers({"Accept:text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8",
            "Accept-Encoding:gzip, deflate",
            "Accept-Language:ko-KR,ko;q=0.9,en-US;q=0.8,en;q=0.7",
            "Connection:keep-alive",
            "Content-Type:application/x-www-form-urlencoded"})
    @POST(value = "bus_map/map2.php")
    Call<ResponseBody> getBusMap(@FieldMap HashMap<String, String> fields);

    /**
     * Unlike the other methods, the body is an UlsanPut object that the Retrofit instance's
     * converter must serialize. Without a converter for that type, Retrofit throws
     * IllegalArgumentException when the method is called.
     */
    @POST(value = "mpng/getList.json")
    Call<ResponseBody> getUlsanBusList(@Body UlsanPut body);
}

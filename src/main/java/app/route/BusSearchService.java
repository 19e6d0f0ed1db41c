package app.route;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Route search by number, in the pattern of StationApi.searchStation. */
public interface BusSearchService {
    @FormUrlEncoded
    @POST("service/RouteSearch.jsp")
    Call<BusSearchResponse> searchRoute(@FieldMap Map<String, String> params);
}

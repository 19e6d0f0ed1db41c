/*
 * Declares the Retrofit calls for station searches. Each one sends its params map as form-encoded
 * POST fields to a path relative to the Retrofit base URL. The first three calls read a
 * StationSearchResult, while the v2 nearby search returns a StationListResponse.
 */
package app.subway;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import app.station.StationListResponse;

public interface StationApi {
    @FormUrlEncoded
    @POST("service/StationSearch.jsp")
    Call<StationSearchResult> searchStation(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("service/TargetStationSearch.jsp")
    Call<StationSearchResult> searchTargetStation(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("service/NearStationSearch.jsp")
    Call<StationSearchResult> searchNearStation(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("service/NearStationSearch_v2.jsp")
    Call<StationListResponse> searchNearStationV2(@FieldMap HashMap<String, String> params);
}

package app.subway;

import java.util.HashMap;

import na.d_2;
import na.e_2;
import na.o_2;

import retrofit2.Call;

import app.nearby.StationListResponse;

/**
 * Each call sends the given parameter map to the path shown. Only the v2 near-station search
 * returns StationListResponse instead of StationSearchResult.
 */
public interface StationApi {
    @e_2
    @o_2("service/StationSearch.jsp")
    Call<StationSearchResult> searchStation(@d_2 HashMap<String, String> params);

    @e_2
    @o_2("service/TargetStationSearch.jsp")
    Call<StationSearchResult> searchTargetStation(@d_2 HashMap<String, String> params);

    @e_2
    @o_2("service/NearStationSearch.jsp")
    Call<StationSearchResult> searchNearStation(@d_2 HashMap<String, String> params);

    @e_2
    @o_2("service/NearStationSearch_v2.jsp")
    Call<StationListResponse> searchNearStationV2(@d_2 HashMap<String, String> params);
}

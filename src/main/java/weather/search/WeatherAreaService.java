/*
 * Retrofit posts the map's entries as form fields to the search page and parses the reply into
 * WeatherAreaResponse.
 */
package weather.search;

import java.util.HashMap;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import retrofit2.Call;

public interface WeatherAreaService {
    @FormUrlEncoded
    @POST("service/WeatherAreaSearch.jsp")
    Call<WeatherAreaResponse> searchAreas(@FieldMap HashMap<String, String> hashMap);
}

package weather.search;

import java.util.HashMap;

import na.d_2;
import na.e_2;
import na.o_2;

import retrofit2.Call;

/**
 * Area search call. The path resolves against the Retrofit base URL, and the map carries
 * search_weather_area.
 */
public interface WeatherAreaService {
    @e_2
    @o_2("service/WeatherAreaSearch.jsp")
    Call<WeatherAreaResponse> searchAreas(@d_2 HashMap<String, String> hashMap);
}

package weather.search;

import java.util.ArrayList;

import t6.Expose;
import t6.SerializedName;

/**
 * Body of the area search response, mapped from the "weather_grid" array.
 */
public class WeatherAreaResponse {
    @SerializedName("weather_grid")
    @Expose
    private ArrayList<WeatherAreaItem> weatherGrids = null;

    public ArrayList getWeatherGrids() {
        return this.weatherGrids;
    }
}

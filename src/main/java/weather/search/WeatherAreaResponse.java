/*
 * Gson fills the list from the weather_grid key; without that key the getter returns null.
 */
package weather.search;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WeatherAreaResponse {
    @SerializedName("weather_grid")
    @Expose
    private ArrayList<WeatherAreaItem> weatherGrids = null;

    public ArrayList getWeatherGrids() {
        return this.weatherGrids;
    }
}

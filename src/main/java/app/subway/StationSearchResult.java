/*
 * Gson wrapper for the station_search array; the getter returns it raw-typed, and it is null when
 * the key is absent.
 */
package app.subway;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StationSearchResult {
    @Expose
    @SerializedName("station_search")
    private ArrayList<StationInfo> stationSearch = null;

    public ArrayList getStationSearch() {
        return stationSearch;
    }
}

/*
 * Wraps the JSON array under the key "station_route" as a list of StationRouteSearch records.
 */
package kr.co.zalvizo.seoul_bus.service.busLocation.bean;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StationRoute {

    /**
     * Stays null rather than empty when the JSON lacks the key, so check it before iterating.
     */
    @Expose
    @SerializedName("station_route")
    private ArrayList<StationRouteSearch> stationRouteSearch = null;

    public ArrayList<StationRouteSearch> getStationRoute() {
        return stationRouteSearch;
    }

    public void setStationRoute(ArrayList<StationRouteSearch> route) {
        this.stationRouteSearch = route;
    }
}

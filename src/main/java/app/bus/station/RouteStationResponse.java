/*
 * Gson wrapper whose only field receives the route_station array; the getter returns it as a raw
 * list, or null if the key is absent.
 */
package app.bus.station;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class RouteStationResponse {

    @SerializedName("route_station")
    @Expose
    private ArrayList<RouteStationInfo> routeStations = null;

    public ArrayList getRouteStations() {
        return routeStations;
    }
}

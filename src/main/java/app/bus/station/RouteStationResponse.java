package app.bus.station;

import java.util.ArrayList;

public class RouteStationResponse {

    @t6.c_2("route_station")
    @t6.a_2
    private ArrayList<RouteStationInfo> routeStations = null;

    /**
     * Null unless populated. Callers must check before iterating and must cast each element.
     */
    public ArrayList getRouteStations() {
        return routeStations;
    }
}

/*
 * Gson model of a route search reply. The array under "route_search" becomes routeList, which
 * stays null when the key is absent.
 */
package app.route;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import route.RouteSearch;

/** Reply of BusSearchService.searchRoute: the routes whose number matches. */
public class BusSearchResponse {
    @Expose
    @SerializedName("route_search")
    private ArrayList<RouteSearch> routeList;

    public ArrayList<RouteSearch> getRouteList() {
        return routeList;
    }
}

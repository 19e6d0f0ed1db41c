package app.station;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** One route that serves a nearby stop (an item of StationInfo's ROUTE_LIST). */
public class RouteStop implements Serializable {
    @Expose
    @SerializedName("ROUTE_NUM")
    private String routeNumber;
    @Expose
    @SerializedName("ROUTE_TYPE")
    private String routeType;

    public String getRouteNumber() {
        return routeNumber;
    }

    public String getRouteType() {
        return routeType;
    }
}

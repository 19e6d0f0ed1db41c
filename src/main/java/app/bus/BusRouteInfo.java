/*
 * Holds one route's id, name, type, direction and station count, plus a position index and extra
 * text. The fields are public, so they can be read directly or through the getters, though
 * routeType and extra have no getter.
 */
package app.bus;

// [BusRouteInfo]
// This is a bean has busRouteLine information.
public class BusRouteInfo {

    public int index;
    public String routeId;
    public String routeName;
    public String extra;

    public int stationCount;
    public String routeType;
    public String routeDirection;

    public int getIndex() {
        return index;
    }
    public String getRouteId() { return routeId; }
    public String getDirection() {
        return routeDirection;
    }
    public String getRouteName() {
        return routeName;
    }
    public int getStationCount() { return stationCount; }

    /**
     * index is set to 0, and extra stays null.
     */
    public BusRouteInfo(String routeId, String routeName, String routeType, String routeDirection, int stationCount) {

        this.routeId = routeId;
        this.routeName = routeName;
        this.routeType = routeType;
        this.routeDirection = routeDirection;
        this.stationCount = stationCount;
        this.index = 0;
    }

    /**
     * Sets all seven fields from the arguments, with no checks on the values.
     */
    public BusRouteInfo(String mRouteId, String mRouteName, String mRouteType, String mRouteDirection, int mStationCount, int mIndex, String mExtra) {

        this.routeId = mRouteId;
        this.routeName = mRouteName;
        this.routeType = mRouteType;
        this.routeDirection = mRouteDirection;
        this.stationCount = mStationCount;
        this.index = mIndex;
        this.extra = mExtra;
    }

}

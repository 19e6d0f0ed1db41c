/*
 * Holds one station record as Gson reads it from the search responses, with every scalar value,
 * coordinates and distance included, kept as a string. When Gson is built to require @Expose, only
 * annotated fields are read, so a new field needs the annotation too. The distance and route list
 * have getters but no setters, so the shown code fills them only through deserialization. Being
 * Serializable lets a record go through Java serialization; a non-null route list then requires
 * RouteStop to be serializable as well.
 */
package app.subway;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.station.RouteStop;

public class StationInfo implements Serializable {
    /**
     * The SerializedName key strings are upper case and differ from the Java field names, so renaming a field
     * leaves its key unchanged.
     */
    @Expose
    @SerializedName("GPSX")
    private String gpsX;
    /**
     * Coordinates stay strings as received, so callers have to parse them before any numeric use.
     */
    @Expose
    @SerializedName("GPSY")
    private String gpsY;
    /**
     * May be null; the adapter maps it through a helper before display.
     */
    @Expose
    @SerializedName("MOBILE_NO")
    private String mobileNo;
    /**
     * The adapter trims this value, treats null as empty, and shows it only when it is non-blank.
     */
    @Expose
    @SerializedName("NEXT_STATION_NM")
    private String nextStationName;
    @Expose
    @SerializedName("OWNER_REGION_CD")
    private String ownerRegionCode;
    @Expose
    @SerializedName("REGION_CD")
    private String regionCode;
    @Expose
    @SerializedName("REGION_NAME")
    private String regionName;
    @Expose
    @SerializedName("STATION_ID")
    private String stationId;
    @Expose
    @SerializedName("STATION_ID2")
    private String stationId2;
    @Expose
    @SerializedName("STATION_NM")
    private String stationName;
    @Expose
    @SerializedName("SUBWAY_INFO")
    private String subwayInfo;
    // the nearby search (NearStationSearch_v2.jsp) adds the distance in metres and the routes at the stop
    @Expose
    @SerializedName("DISTANCE")
    private String distance;
    /**
     * Null when the response has no ROUTE_LIST key, since the field has no initializer.
     */
    @Expose
    @SerializedName("ROUTE_LIST")
    private ArrayList<RouteStop> routeStops;

    public String getGpsX() {
        return this.gpsX;
    }

    public String getGpsY() {
        return this.gpsY;
    }

    public String getMobileNo() {
        return this.mobileNo;
    }

    public String getNextStationName() {
        return this.nextStationName;
    }

    public String getOwnerRegionCode() {
        return this.ownerRegionCode;
    }

    public String getRegionCode() {
        return this.regionCode;
    }

    public String getRegionName() {
        return this.regionName;
    }

    public String getStationId() {
        return this.stationId;
    }

    public String getStationId2() {
        return this.stationId2;
    }

    public String getStationName() {
        return this.stationName;
    }

    public String getSubwayInfo() {
        return this.subwayInfo;
    }

    public void setGpsX(String str) {
        this.gpsX = str;
    }

    public void setGpsY(String str) {
        this.gpsY = str;
    }

    public void setMobileNo(String str) {
        this.mobileNo = str;
    }

    public void setNextStationName(String str) {
        this.nextStationName = str;
    }

    public void setOwnerRegionCode(String str) {
        this.ownerRegionCode = str;
    }

    public void setRegionCode(String str) {
        this.regionCode = str;
    }

    public void setRegionName(String str) {
        this.regionName = str;
    }

    public void setStationId(String str) {
        this.stationId = str;
    }

    public void setStationId2(String str) {
        this.stationId2 = str;
    }

    public void setStationName(String str) {
        this.stationName = str;
    }

    public String getDistance() {
        return this.distance;
    }

    public ArrayList<RouteStop> getRouteStops() {
        return this.routeStops;
    }
}

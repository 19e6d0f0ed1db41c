/*
 * Gson model of one route. Each of its 21 private String fields is bound to an upper-case JSON key
 * by @SerializedName, and @Expose keeps the field when Gson is set to skip unannotated fields.
 * Every value, sequence numbers and flags included, is kept as the raw string, so a missing key
 * leaves its field null and callers parse or compare the text themselves. The first fifteen fields
 * have setters. The six from timetableYn on have only getters, so code here fills them only
 * through Gson.
 */
package route;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One bus route: an item of the route search reply and the body of bus_data/city_X/route/route_Y.json.
 * The JSON keys are the column names of the BOOKMARK and HISTORY_ROUTE tables. It travels whole in
 * fragment arguments ("ROUTESEARCH") and into BusDatabase, so it is Serializable.
 */
public class RouteSearch implements Serializable {

    /**
     * BusListAdapter pairs this code with routeType to look up the route's colour and type label
     * in BusRouteStyle.
     */
    @SerializedName("REGION_CD")
    @Expose
    private String regionCode;

    @SerializedName("REGION_NAME")
    @Expose
    private String regionName;

    @SerializedName("OWNER_REGION_CD")
    @Expose
    private String ownerRegionCode;

    /**
     * Kept as text, so any comparison of route ids is a string comparison; nothing here parses it.
     */
    @SerializedName("ROUTE_ID")
    @Expose
    private String routeId;

    /**
     * Displayed exactly as received, with no numeric formatting, since it is a string.
     */
    @SerializedName("ROUTE_NUM")
    @Expose
    private String routeNumber;

    @SerializedName("DIRECTION_STR")
    @Expose
    private String directionStr;

    /**
     * Raw type code, used as the second key of the BusRouteStyle lookup. routeTypeName is read
     * from its own key and is not derived from this code.
     */
    @SerializedName("ROUTE_TYPE")
    @Expose
    private String routeType;

    @SerializedName("ROUTE_TYPE_NM")
    @Expose
    private String routeTypeName;

    @SerializedName("REGION_SUB_NAME")
    @Expose
    private String regionSubName;

    /**
     * BusListAdapter joins this field and endStationName as "start ↔ end"; a null name is printed
     * as "null".
     */
    @SerializedName("S_STATION_NM")
    @Expose
    private String startStationName;

    @SerializedName("E_STATION_NM")
    @Expose
    private String endStationName;

    @SerializedName("ROUTE_SUB_ID")
    @Expose
    private String routeSubId;

    /**
     * Kept as the raw string of its key, with no conversion to boolean.
     */
    @SerializedName("ROTATION_YN")
    @Expose
    private String rotationYn;

    @SerializedName("BRT_DIRECTION")
    @Expose
    private String brtDirection;

    @SerializedName("BRT_CLASS")
    @Expose
    private String brtClass;

    /**
     * No setter from here on. This field and the five after it are filled only when Gson reads
     * JSON.
     */
    @SerializedName("TIMETABLE_YN")
    @Expose
    private String timetableYn;

    @SerializedName("COMPANY_NM")
    @Expose
    private String companyName;

    @SerializedName("UP_DIRECTION_NM")
    @Expose
    private String upDirectionName;

    @SerializedName("DOWN_DIRECTION_NM")
    @Expose
    private String downDirectionName;

    /**
     * Stored as text. Parse it before doing arithmetic with it, and expect null when the key is
     * absent.
     */
    @SerializedName("UP_DIRECTION_SEQ")
    @Expose
    private String upDirectionSeq;

    @SerializedName("DOWN_DIRECTION_SEQ")
    @Expose
    private String downDirectionSeq;

    /**
     * Each getter returns the stored string as is, null included; none of them supplies a default.
     */
    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getOwnerRegionCode() {
        return ownerRegionCode;
    }

    public void setOwnerRegionCode(String ownerRegionCode) {
        this.ownerRegionCode = ownerRegionCode;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getRouteNumber() {
        return routeNumber;
    }

    public void setRouteNumber(String routeNumber) {
        this.routeNumber = routeNumber;
    }

    public String getDirectionStr() {
        return directionStr;
    }

    public void setDirectionStr(String directionStr) {
        this.directionStr = directionStr;
    }

    public String getRouteType() {
        return routeType;
    }

    public void setRouteType(String routeType) {
        this.routeType = routeType;
    }

    public String getRouteTypeName() {
        return routeTypeName;
    }

    public void setRouteTypeName(String routeTypeName) {
        this.routeTypeName = routeTypeName;
    }

    public String getRegionSubName() {
        return regionSubName;
    }

    public void setRegionSubName(String regionSubName) {
        this.regionSubName = regionSubName;
    }

    public String getStartStationName() {
        return startStationName;
    }

    public void setStartStationName(String startStationName) {
        this.startStationName = startStationName;
    }

    public String getEndStationName() {
        return endStationName;
    }

    public void setEndStationName(String endStationName) {
        this.endStationName = endStationName;
    }

    public String getRouteSubId() {
        return routeSubId;
    }

    public void setRouteSubId(String routeSubId) {
        this.routeSubId = routeSubId;
    }

    public String getRotationYn() {
        return rotationYn;
    }

    public void setRotationYn(String rotationYn) {
        this.rotationYn = rotationYn;
    }

    public String getBrtDirection() {
        return brtDirection;
    }

    public void setBrtDirection(String brtDirection) {
        this.brtDirection = brtDirection;
    }

    public String getBrtClass() {
        return brtClass;
    }

    public void setBrtClass(String brtClass) {
        this.brtClass = brtClass;
    }

    public String getTimetableYn() {
        return timetableYn;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getUpDirectionName() {
        return upDirectionName;
    }

    public String getDownDirectionName() {
        return downDirectionName;
    }

    public String getUpDirectionSeq() {
        return upDirectionSeq;
    }

    public String getDownDirectionSeq() {
        return downDirectionSeq;
    }
}

/*
 * Holds one row of a route-station listing. Gson fills it from upper-case JSON keys through each
 * field's SerializedName. Every field is a String, including those that carry counts, sequence
 * numbers or times, so any parsing or arithmetic is left to callers. Implementing Serializable
 * lets an instance travel as a Bundle or Intent extra. A key missing from the JSON leaves its
 * field null.
 */
package app.bus.station;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Expose on each field only matters when the Gson instance is built to exclude unannotated fields.
 * Under a default Gson, SerializedName alone decides which JSON key feeds which field.
 */
public class RouteStationInfo implements Serializable {

    @SerializedName("BRT_CLASS")
    @Expose
    private String brtClass;
    @SerializedName("BRT_DIRECTION")
    @Expose
    private String brtDirection;
    @SerializedName("COMPANY_NM")
    @Expose
    private String companyName;
    @SerializedName("DIRECTION_STR")
    @Expose
    private String directionStr;
    @SerializedName("E_STATION_NM")
    @Expose
    private String endStationName;
    @SerializedName("FIRST_TIME")
    @Expose
    private String firstTime;
    @SerializedName("LAST_TIME")
    @Expose
    private String lastTime;
    @SerializedName("NEXT_STATION")
    @Expose
    private String nextStation;
    @SerializedName("OWNER_REGION_CD")
    @Expose
    private String ownerRegionCode;
    @SerializedName("REGION_CD")
    @Expose
    private String regionCode;
    @SerializedName("ROTATION_YN")
    @Expose
    private String rotationYn;
    @SerializedName("ROUTE_ID")
    @Expose
    private String routeId;
    /**
     * Both route-number fields are kept as text. Ordering them with String comparison therefore
     * puts "10" before "9".
     */
    @SerializedName("ROUTE_NUM")
    @Expose
    private String routeNumber;
    @SerializedName("ROUTE_NUM_INT")
    @Expose
    private String routeNumInt;
    @SerializedName("ROUTE_SUB_ID")
    @Expose
    private String routeSubId;
    @SerializedName("ROUTE_TYPE")
    @Expose
    private String routeType;
    /**
     * Gson's String adapter also accepts a JSON number here and stores its text, so a sequence of
     * 12 arrives as "12".
     */
    @SerializedName("SEQ")
    @Expose
    private String sequence;
    @SerializedName("S_STATION_NM")
    @Expose
    private String startStationName;
    @SerializedName("STATION_ID")
    @Expose
    private String stationId;
    @SerializedName("STATION_ID2")
    @Expose
    private String stationId2;
    @SerializedName("STATION_NM")
    @Expose
    private String stationName;
    /**
     * Like companyName, directionStr, firstTime, lastTime and both start and end station names,
     * this field has no setter. Only deserialization or reflection can fill it.
     */
    @SerializedName("TARGET_COUNT")
    @Expose
    private String targetCount;
    @SerializedName("UPDOWN")
    @Expose
    private String upDown;

    /**
     * Setters exist for 16 of the 23 fields. They only assign the value, with no validation or
     * trimming, so null and empty strings are stored as given.
     */
    public void setOwnerRegionCode(String ownerRegionCode) {
        this.ownerRegionCode = ownerRegionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setRotationYn(String rotationYn) {
        this.rotationYn = rotationYn;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public void setRouteNumber(String routeNumber) {
        this.routeNumber = routeNumber;
    }

    public void setRouteNumInt(String routeNumInt) {
        this.routeNumInt = routeNumInt;
    }

    public void setRouteSubId(String routeSubId) {
        this.routeSubId = routeSubId;
    }

    public void setRouteType(String routeType) {
        this.routeType = routeType;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public void setStationId2(String stationId2) {
        this.stationId2 = stationId2;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setUpDown(String upDown) {
        this.upDown = upDown;
    }

    /**
     * Getters return the stored reference without defaulting. A key absent from the response
     * therefore comes back as null, not an empty string.
     */
    public String getBrtClass() {
        return brtClass;
    }

    public String getBrtDirection() {
        return brtDirection;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDirectionStr() {
        return directionStr;
    }

    public String getEndStationName() {
        return endStationName;
    }

    public String getFirstTime() {
        return firstTime;
    }

    public String getLastTime() {
        return lastTime;
    }

    public String getNextStation() {
        return nextStation;
    }

    public String getOwnerRegionCode() {
        return ownerRegionCode;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getRotationYn() {
        return rotationYn;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getRouteNumber() {
        return routeNumber;
    }

    public String getRouteNumInt() {
        return routeNumInt;
    }

    public String getRouteSubId() {
        return routeSubId;
    }

    public String getRouteType() {
        return routeType;
    }

    public String getSequence() {
        return sequence;
    }

    public String getStartStationName() {
        return startStationName;
    }

    public String getStationId() {
        return stationId;
    }

    public String getStationId2() {
        return stationId2;
    }

    public String getStationName() {
        return stationName;
    }

    public String getTargetCount() {
        return targetCount;
    }

    public String getUpDown() {
        return upDown;
    }

    public void setBrtClass(String brtClass) {
        this.brtClass = brtClass;
    }

    public void setBrtDirection(String brtDirection) {
        this.brtDirection = brtDirection;
    }

    public void setNextStation(String nextStation) {
        this.nextStation = nextStation;
    }
}

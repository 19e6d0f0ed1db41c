package app.bus.station;

import java.io.Serializable;

/**
 * Every field is a String holding the payload value as received, including counts, times and
 * sequence. No serialVersionUID is declared, so adding, removing or retyping a field changes the
 * computed one and breaks reading older serialized instances.
 */
public class RouteStationInfo implements Serializable {

    @t6.c_2("BRT_CLASS")
    @t6.a_2
    private String brtClass;
    @t6.c_2("BRT_DIRECTION")
    @t6.a_2
    private String brtDirection;
    @t6.c_2("COMPANY_NM")
    @t6.a_2
    private String companyName;
    @t6.c_2("DIRECTION_STR")
    @t6.a_2
    private String directionStr;
    @t6.c_2("E_STATION_NM")
    @t6.a_2
    private String endStationName;
    @t6.c_2("FIRST_TIME")
    @t6.a_2
    private String firstTime;
    @t6.c_2("LAST_TIME")
    @t6.a_2
    private String lastTime;
    @t6.c_2("NEXT_STATION")
    @t6.a_2
    private String nextStation;
    @t6.c_2("OWNER_REGION_CD")
    @t6.a_2
    private String ownerRegionCode;
    @t6.c_2("REGION_CD")
    @t6.a_2
    private String regionCode;
    @t6.c_2("ROTATION_YN")
    @t6.a_2
    private String rotationYn;
    @t6.c_2("ROUTE_ID")
    @t6.a_2
    private String routeId;
    @t6.c_2("ROUTE_NUM")
    @t6.a_2
    private String routeNumber;
    /**
     * Stored as text like every other field. Numeric comparison needs parsing first.
     */
    @t6.c_2("ROUTE_NUM_INT")
    @t6.a_2
    private String routeNumInt;
    @t6.c_2("ROUTE_SUB_ID")
    @t6.a_2
    private String routeSubId;
    @t6.c_2("ROUTE_TYPE")
    @t6.a_2
    private String routeType;
    /**
     * Text, so sorting by this field without parsing orders "10" before "9".
     */
    @t6.c_2("SEQ")
    @t6.a_2
    private String sequence;
    @t6.c_2("S_STATION_NM")
    @t6.a_2
    private String startStationName;
    @t6.c_2("STATION_ID")
    @t6.a_2
    private String stationId;
    @t6.c_2("STATION_ID2")
    @t6.a_2
    private String stationId2;
    @t6.c_2("STATION_NM")
    @t6.a_2
    private String stationName;
    @t6.c_2("TARGET_COUNT")
    @t6.a_2
    private String targetCount;
    @t6.c_2("UPDOWN")
    @t6.a_2
    private String upDown;

    /**
     * companyName, directionStr, endStationName, firstTime, lastTime, startStationName and
     * targetCount have no setters. They are filled only when the object is populated from a
     * payload.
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

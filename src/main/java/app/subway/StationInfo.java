package app.subway;

import java.io.Serializable;

import t6.a_2;
import t6.c_2;

/**
 * Plain record for one station row. Every value, including the GPS coordinates, IDs and mobile
 * number, is a String that callers parse and null-check themselves. It is Serializable so an
 * instance can be passed around whole, as StationAdapter does when it uses one as a view tag.
 */
public class StationInfo implements Serializable {
    /**
     * The c_2 key strings are upper case and differ from the Java field names, so renaming a field
     * leaves its key unchanged.
     */
    @a_2
    @c_2("GPSX")
    private String gpsX;
    @a_2
    @c_2("GPSY")
    private String gpsY;
    @a_2
    @c_2("MOBILE_NO")
    private String mobileNo;
    @a_2
    @c_2("NEXT_STATION_NM")
    private String nextStationName;
    @a_2
    @c_2("OWNER_REGION_CD")
    private String ownerRegionCode;
    @a_2
    @c_2("REGION_CD")
    private String regionCode;
    @a_2
    @c_2("REGION_NAME")
    private String regionName;
    @a_2
    @c_2("STATION_ID")
    private String stationId;
    @a_2
    @c_2("STATION_ID2")
    private String stationId2;
    @a_2
    @c_2("STATION_NM")
    private String stationName;
    @a_2
    @c_2("SUBWAY_INFO")
    private String subwayInfo;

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

    /**
     * subwayInfo has a getter but no setter.
     */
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
}

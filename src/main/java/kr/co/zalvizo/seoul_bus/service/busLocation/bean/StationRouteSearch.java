/*
 * Carries one record of a station route list: Gson fills the annotated String fields from the
 * upper-case JSON keys, while the 17-argument constructor lets code build a record directly.
 * Upper-case accessors expose each field unchanged. Because every field is a String, the class can
 * also go through Java serialization, and every value, including numeric-looking ones such as SEQ
 * or DISTANCE, stays as text that callers must parse.
 */
package kr.co.zalvizo.seoul_bus.service.busLocation.bean;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StationRouteSearch implements Serializable {
    private String gubn;

    @SerializedName("ROUTE_ID")
    @Expose
    private String routeId;

    @SerializedName("REGION_CD")
    @Expose
    private String regionCd;

    @SerializedName("STATION_NM")
    @Expose
    private String stationNm;

    @SerializedName("STATION_ID")
    @Expose
    private String stationId;

    @SerializedName("SEQ")
    @Expose
    private String seq;

    @SerializedName("UPDOWN")
    @Expose
    private String upDown;

    @SerializedName("TRANS_YN")
    @Expose
    private String transYn;

    @SerializedName("MOBILE_NO")
    @Expose
    private String mobileNo;

    @SerializedName("TRANS_ID")
    @Expose
    private String transId;

    @SerializedName("ROUTE_NUM")
    @Expose
    private String routeNum;

    @SerializedName("GPS_Y")
    @Expose
    private String gpsY;

    @SerializedName("ROUTE_TYPE")
    @Expose
    private String routeType;

    @SerializedName("STATION_ID2")
    @Expose
    private String stationId2;

    @SerializedName("GPS_X")
    @Expose
    private String gpsX;

    /**
     * DISTANCE arrives as text; parse it before arithmetic or numeric sorting, since comparing the
     * strings "100" and "20" puts "100" first.
     */
    @SerializedName("DISTANCE")
    @Expose
    private String distance;

    @SerializedName("SUBWAY_INFO")
    @Expose
    private String subwayInfo;

    /**
     * timeInfo has no constructor parameter, so it is filled only by Gson from TIME_INFO or by
     * setTIMEINFO; the 17-argument constructor leaves it null.
     */
    @SerializedName("TIME_INFO")
    @Expose
    private String timeInfo;

    /**
     * No-argument constructor that Gson can use to create the object before setting fields from
     * JSON; every field starts null.
     */
    public StationRouteSearch() {
    }
    public String getDISTANCE() {
        return distance;
    }

    public String getGPSX() {
        return gpsX;
    }

    public String getGPSY() {
        return gpsY;
    }

    public String getGUBN() {
        return gubn;
    }

    public String getMOBILENO() {
        return mobileNo;
    }

    public String getREGIONCD() {
        return regionCd;
    }

    public String getROUTEID() {
        return routeId;
    }

    public String getROUTENUM() {
        return routeNum;
    }

    public String getROUTETYPE() {
        return routeType;
    }

    public String getSEQ() {
        return seq;
    }

    public String getSTATIONID() {
        return stationId;
    }

    public String getSTATIONID2() {
        return stationId2;
    }

    public String getSTATIONNM() {
        return stationNm;
    }

    public String getSUBWAYINFO() {
        return subwayInfo;
    }

    public String getTIMEINFO() {
        return timeInfo;
    }

    public String getTRANSID() {
        return transId;
    }

    public String getTRANSYN() {
        return transYn;
    }

    public String getUPDOWN() {
        return upDown;
    }

    public void setDISTANCE(String distance) {
        this.distance = distance;
    }

    public void setGPSX(String gpsX) {
        this.gpsX = gpsX;
    }

    public void setGPSY(String gpsY) {
        this.gpsY = gpsY;
    }

    public void setGUBN(String gubn) {
        this.gubn = gubn;
    }

    public void setMOBILENO(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setREGIONCD(String regionCd) {
        this.regionCd = regionCd;
    }

    public void setROUTEID(String routeId) {
        this.routeId = routeId;
    }

    public void setROUTENUM(String routeNum) {
        this.routeNum = routeNum;
    }

    public void setROUTETYPE(String routeType) {
        this.routeType = routeType;
    }

    public void setSEQ(String seq) {
        this.seq = seq;
    }

    public void setSTATIONID(String stationId) {
        this.stationId = stationId;
    }

    public void setSTATIONID2(String stationId2) {
        this.stationId2 = stationId2;
    }

    public void setSTATIONNM(String stationNm) {
        this.stationNm = stationNm;
    }

    public void setSUBWAYINFO(String subwayInfo) {
        this.subwayInfo = subwayInfo;
    }

    public void setTIMEINFO(String timeInfo) {
        this.timeInfo = timeInfo;
    }

    public void setTRANSID(String transId) {
        this.transId = transId;
    }

    public void setTRANSYN(String transYn) {
        this.transYn = transYn;
    }

    public void setUPDOWN(String upDown) {
        this.upDown = upDown;
    }

    /**
     * Assigns each argument to the field of the same name, except that route_no fills routeNum and
     * timeInfo is left null. All 17 arguments are Strings, so a swapped pair still compiles; for
     * example, passing the GPS_X value in the gpsY slot stores the two values reversed.
     */
    public StationRouteSearch(String gubn, String routeId, String regionCd, String stationNm, String stationId, String seq, String upDown, String transYn, String mobileNo
                ,String transId, String route_no, String gpsY, String routeType, String stationId2, String gpsX, String distance, String subwayInfo) {
        super();
        this.gubn = gubn;
        this.routeId = routeId;
        this.regionCd = regionCd;
        this.stationNm = stationNm;
        this.stationId = stationId;
        this.seq = seq;
        this.upDown = upDown;
        this.transYn = transYn;
        this.mobileNo = mobileNo;
        this.transId = transId;
        this.routeNum = route_no;
        this.gpsY = gpsY;
        this.routeType = routeType;
        this.stationId2 = stationId2;
        this.gpsX = gpsX;
        this.distance = distance;
        this.subwayInfo = subwayInfo;

    }
}

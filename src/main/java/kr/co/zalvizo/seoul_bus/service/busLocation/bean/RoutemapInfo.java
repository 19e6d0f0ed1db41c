/*
 * Holds one JSON record read by Gson, where each @SerializedName key (GPS_TYPE, GPS_X, GPS_Y,
 * REGION_CD, ROUTE_ID, SEQ, UPDOWN) fills the matching private String field, and the upper-case
 * getters and setters only read and write those fields. Gson binds by field, so the accessor names
 * play no part in parsing.
 */
package kr.co.zalvizo.seoul_bus.service.busLocation.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RoutemapInfo {

    @SerializedName("GPS_TYPE")
    @Expose
    private String gpsType;

    @SerializedName("GPS_X")
    @Expose
    private String gpsX;

    @SerializedName("GPS_Y")
    @Expose
    private String gpsY;

    @SerializedName("REGION_CD")
    @Expose
    private String regionCd;

    @SerializedName("ROUTE_ID")
    @Expose
    private String routeId;

    /**
     * SEQ is kept as text, so ordering records by it with String comparison puts "10" before "9";
     * parse it to a number before sorting.
     */
    @SerializedName("SEQ")
    @Expose
    private String seq;

    @SerializedName("UPDOWN")
    @Expose
    private String upDown;

    public String getGPSTYPE() {
        return gpsType;
    }

    public String getGPSX() {
        return gpsX;
    }

    public String getGPSY() {
        return gpsY;
    }

    public String getREGIONCD() {
        return regionCd;
    }

    public String getROUTEID() {
        return routeId;
    }

    public String getSEQ() {
        return seq;
    }

    public String getUPDOWN() {
        return upDown;
    }

    public void setGPSTYPE(String gps_type) {
        this.gpsType = gps_type;
    }

    public void setGPSX(String gps_x) {
        this.gpsX = gps_x;
    }

    public void setGPSY(String gps_y) {
        this.gpsY = gps_y;
    }

    public void setREGIONCD(String region_cd) {
        this.regionCd = region_cd;
    }

    public void setROUTEID(String route_id) {
        this.routeId = route_id;
    }

    public void setSEQ(String seq) {
        this.seq = seq;
    }

    public void setUPDOWN(String updown) {
        this.upDown = updown;
    }

}

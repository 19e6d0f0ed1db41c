/*
 * Maps one timetable row from JSON, with Gson filling each String field from its upper-case key.
 * Several keys come in pairs with an UP and a DOWN form (BIGO_UP/BIGO_DOWN,
 * TIME_STR_UP/TIME_STR_DOWN, UP_STR/DOWN_STR), plus a BIGO_COMMON key with neither suffix, so a
 * caller picks the field matching the direction it shows. Getters and setters use camel case,
 * unlike the upper-case accessors of the sibling beans, and only read or write the fields.
 */
package kr.co.zalvizo.seoul_bus.service.busLocation.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeTable2Info {

    @SerializedName("BIGO_COMMON")
    @Expose
    private String bigoCommon;
    @SerializedName("BIGO_DOWN")
    @Expose
    private String bigoDown;
    @SerializedName("BIGO_UP")
    @Expose
    private String bigoUp;
    /**
     * DISPLAY_ORDER is text, so sorting rows by it with String comparison gives "1", "10", "2";
     * convert with Integer.parseInt first, which throws NumberFormatException on an empty or
     * non-numeric value.
     */
    @SerializedName("DISPLAY_ORDER")
    @Expose
    private String displayOrder;
    @SerializedName("DOWN_STR")
    @Expose
    private String downStr;
    @SerializedName("REGION_CD")
    @Expose
    private String regionCd;
    @SerializedName("ROUTE_ID")
    @Expose
    private String routeId;
    /**
     * TIME_SEQ is likewise text and needs parsing before it is used as a number or compared
     * numerically.
     */
    @SerializedName("TIME_SEQ")
    @Expose
    private String timeSeq;
    @SerializedName("TIME_STR_DOWN")
    @Expose
    private String timeStrDown;
    @SerializedName("TIME_STR_UP")
    @Expose
    private String timeStrUp;
    @SerializedName("UP_STR")
    @Expose
    private String upStr;
    /**
     * A key missing from the JSON leaves its field null, so WEEK_DAY and the other values need a
     * null check before use.
     */
    @SerializedName("WEEK_DAY")
    @Expose
    private String weekDay;

    public String getBigoCommon() {
        return bigoCommon;
    }

    public String getBigoDown() {
        return bigoDown;
    }

    public String getBigoUp() {
        return bigoUp;
    }

    public String getDisplayOrder() {
        return displayOrder;
    }

    public String getDownStr() {
        return downStr;
    }

    public String getRegionCd() {
        return regionCd;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getTimeSeq() {
        return timeSeq;
    }

    public String getTimeStrDown() {
        return timeStrDown;
    }

    public String getTimeStrUp() {
        return timeStrUp;
    }

    public String getUpStr() {
        return upStr;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public void setBigoCommon(String bigo_common) {
        this.bigoCommon = bigo_common;
    }

    public void setBigoDown(String bigo_down) {
        this.bigoDown = bigo_down;
    }

    public void setBigoUp(String bigo_up) {
        this.bigoUp = bigo_up;
    }

    public void setDisplayOrder(String display_order) {
        this.displayOrder = display_order;
    }

    public void setDownStr(String down_str) {
        this.downStr = down_str;
    }

    public void setRegionCd(String region_cd) {
        this.regionCd = region_cd;
    }

    public void setRouteId(String route_id) {
        this.routeId = route_id;
    }

    public void setTimeSeq(String time_seq) {
        this.timeSeq = time_seq;
    }

    public void setTimeStrDown(String time_str_down) {
        this.timeStrDown = time_str_down;
    }

    public void setTimeStrUp(String time_str_up) {
        this.timeStrUp = time_str_up;
    }

    public void setUpStr(String up_str) {
        this.upStr = up_str;
    }

    public void setWeekDay(String week_day) {
        this.weekDay = week_day;
    }

}

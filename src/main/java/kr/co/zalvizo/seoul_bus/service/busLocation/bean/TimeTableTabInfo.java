/*
 * Maps one timetable tab entry from JSON, with Gson filling each String field from its upper-case
 * key: five numbered CALL_VALUE keys plus DISPLAY_ORDER, REGION_CD, ROUTE_ID and WEEK_DAY. The
 * accessors read and write the fields unchanged, and toString returns the WEEK_DAY value, so any
 * list or widget that labels items by toString shows that value.
 */
package kr.co.zalvizo.seoul_bus.service.busLocation.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeTableTabInfo {

    /**
     * The five CALL_VALUE fields are independent; a key missing from the JSON leaves its field
     * null, so callers check each one before use.
     */
    @SerializedName("CALL_VALUE1")
    @Expose
    private String callValue1;
    @SerializedName("CALL_VALUE2")
    @Expose
    private String callValue2;
    @SerializedName("CALL_VALUE3")
    @Expose
    private String callValue3;
    @SerializedName("CALL_VALUE4")
    @Expose
    private String callValue4;
    @SerializedName("CALL_VALUE5")
    @Expose
    private String callValue5;
    @SerializedName("DISPLAY_ORDER")
    @Expose
    private String displayOrder;
    @SerializedName("REGION_CD")
    @Expose
    private String regionCd;
    @SerializedName("ROUTE_ID")
    @Expose
    private String routeId;
    @SerializedName("WEEK_DAY")
    @Expose
    private String weekDay;

    public String getCallValue1() {
        return callValue1;
    }

    public String getCallValue2() {
        return callValue2;
    }

    public String getCallValue3() {
        return callValue3;
    }

    public String getCallValue4() {
        return callValue4;
    }

    public String getCallValue5() {
        return callValue5;
    }

    public String getDisplayOrder() {
        return displayOrder;
    }

    public String getRegionCd() {
        return regionCd;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public void setCallValue1(String call_value1) {
        this.callValue1 = call_value1;
    }

    public void setCallValue2(String call_value2) {
        this.callValue2 = call_value2;
    }

    public void setCallValue3(String call_value3) {
        this.callValue3 = call_value3;
    }

    public void setCallValue4(String call_value4) {
        this.callValue4 = call_value4;
    }

    public void setCallValue5(String call_value5) {
        this.callValue5 = call_value5;
    }

    public void setDisplayOrder(String display_order) {
        this.displayOrder = display_order;
    }

    public void setRegionCd(String region_cd) {
        this.regionCd = region_cd;
    }

    public void setRouteId(String route_id) {
        this.routeId = route_id;
    }

    public void setWeekDay(String week_day) {
        this.weekDay = week_day;
    }
    /**
     * Returns weekDay as is, so an entry whose JSON lacked WEEK_DAY gives null here, and string
     * concatenation of it prints "null".
     */
    @Override
    public String toString() {
        return weekDay;
    }
}

/*
 * Maps one timetable entry from JSON through Gson, filling timeSeq, timeStr and upDown from
 * TIME_SEQ, TIME_STR and UP_DOWN. The direction key is UP_DOWN with an underscore, unlike the
 * UPDOWN key read by RoutemapInfo and StationRouteSearch.
 */
package kr.co.zalvizo.seoul_bus.service.busLocation.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimetableDown {

    @SerializedName("TIME_SEQ")
    @Expose
    private String timeSeq;
    @SerializedName("TIME_STR")
    @Expose
    private String timeStr;
    @SerializedName("UP_DOWN")
    @Expose
    private String upDown;

    public String getTIMESEQ() {
        return timeSeq;
    }

    public String getTIMESTR() {
        return timeStr;
    }

    public String getUPDOWN() {
        return upDown;
    }

    public void setTIMESEQ(String time_seq) {
        this.timeSeq = time_seq;
    }

    public void setTIMESTR(String time_str) {
        this.timeStr = time_str;
    }

    public void setUPDOWN(String updown) {
        this.upDown = updown;
    }

}

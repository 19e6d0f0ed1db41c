/*
 * Wraps the JSON array under the key "timetable2" as a list of TimeTable2Info rows; the list stays
 * null when the key is absent.
 */
package kr.co.zalvizo.seoul_bus.service.busLocation.bean;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeTable2 {

    @Expose
    @SerializedName("timetable2")
    private ArrayList<TimeTable2Info> timetable2 = null;

    public ArrayList<TimeTable2Info> getTimetable2() {
        return timetable2;
    }

    public void setTimetable2(ArrayList<TimeTable2Info> timetable2) {
        this.timetable2 = timetable2;
    }

}

/*
 * Wraps the JSON array under the key "timetable_tab" as a list of TimeTableTabInfo entries.
 */
package kr.co.zalvizo.seoul_bus.service.busLocation.bean;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeTableTab {

    /**
     * Null until Gson finds the key; an absent key leaves it null rather than empty.
     */
    @SerializedName("timetable_tab")
    @Expose
    private ArrayList<TimeTableTabInfo> timetableTab = null;

    public ArrayList<TimeTableTabInfo> getTimetableTab() {
        return timetableTab;
    }

    public void setTimetableTab(ArrayList<TimeTableTabInfo> timetableTab) {
        this.timetableTab = timetableTab;
    }

}

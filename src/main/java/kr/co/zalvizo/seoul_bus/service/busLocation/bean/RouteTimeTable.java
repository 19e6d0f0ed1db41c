/*
 * Gson target with two lists, read from the JSON keys "timetable_down" and "timetable_up". Each
 * stays null when its key is missing, so callers should check for null before iterating.
 */
package kr.co.zalvizo.seoul_bus.service.busLocation.bean;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RouteTimeTable {
    
    @Expose
    @SerializedName("timetable_down")
    private ArrayList<TimetableDown> timetableDown = null;
    @Expose
    @SerializedName("timetable_up")
    private ArrayList<TimetableUp> timetableUp = null;
    
    /**
     * The getters return the stored lists themselves, not copies.
     */
    public ArrayList<TimetableDown> getTimetableDown () {
        return this.timetableDown;
    }
    
    public ArrayList<TimetableUp> getTimetableUp () {
        return this.timetableUp;
    }
    
    public void setTimetableDown (ArrayList<TimetableDown> timetableDown) {
        this.timetableDown = timetableDown;
    }
    
    public void setTimetableUp (ArrayList<TimetableUp> timetableUp) {
        this.timetableUp = timetableUp;
    }
}

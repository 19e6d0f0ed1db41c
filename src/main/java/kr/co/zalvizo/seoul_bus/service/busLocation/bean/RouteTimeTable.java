package kr.co.zalvizo.seoul_bus.service.busLocation.bean;

import java.util.ArrayList;

import t6.a_2;
import t6.c_2;

/**
 * Two lists, under "timetable_down" and "timetable_up". Either one stays null when absent, so
 * check before iterating.
 */
public class RouteTimeTable {
    
    @a_2
    @c_2("timetable_down")
    private ArrayList<TimetableDown> timetableDown = null;
    @a_2
    @c_2("timetable_up")
    private ArrayList<TimetableUp> timetableUp = null;
    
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

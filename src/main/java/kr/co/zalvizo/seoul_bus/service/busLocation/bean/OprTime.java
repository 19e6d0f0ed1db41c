package kr.co.zalvizo.seoul_bus.service.busLocation.bean;

import java.util.ArrayList;

import t6.a_2;
import t6.c_2;

/**
 * Holds the list under the "oprtime" key; it stays null, not empty, until set.
 */
public class OprTime {
    
    @a_2
    @c_2("oprtime")
    private ArrayList<OprTimeInfo> oprtime = null;
    
    public ArrayList<OprTimeInfo> getOprtimeInfo () {
        return this.oprtime;
    }
    
    public void setOprtimeInfo (ArrayList<OprTimeInfo> oprtime) {
        this.oprtime = oprtime;
    }
}

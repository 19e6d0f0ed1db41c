package kr.co.zalvizo.seoul_bus.service.busLocation.bean;

import t6.a_2;
import t6.c_2;

/**
 * One row of route operating times. Every value is the raw string under the uppercase key in its
 * annotation, so callers parse numbers and times themselves.
 */
public class OprTimeInfo {
    
    @a_2
    @c_2("BIGO")
    private String bIGO;
    @a_2
    @c_2("DISPLAY_ORDER")
    private String dISPLAYORDER;
    @a_2
    @c_2("REGION_CD")
    private String rEGIONCD;
    @a_2
    @c_2("ROUTE_ID")
    private String rOUTEID;
    @a_2
    @c_2("TIME_DOWN")
    private String tIMEDOWN;
    @a_2
    @c_2("TIME_TERM")
    private String tIMETERM;
    @a_2
    @c_2("TIME_UP")
    private String tIMEUP;
    @a_2
    @c_2("WEEK_DAY")
    private String wEEKDAY;
    
    
    public String getBigo(){
        return bIGO;
    }
    
    /**
     * Display order is a string, so sorting on it is text order, where "10" comes before "9".
     */
    public String getDisplayOrder(){
        return dISPLAYORDER;
    }
    
    public String getRegionCd(){
        return rEGIONCD;
    }
    
    public String getRouteId(){
        return rOUTEID;
    }
    
    public String getTimeDown(){
        return tIMEDOWN;
    }
    
    public String getTimeTerm(){
        return tIMETERM;
    }
    
    public String getTimeUp(){
        return tIMEUP;
    }
    
    public String getWeekDay(){
        return wEEKDAY;
    }
    
    public void setBigo(String bIGO){
        this.bIGO = bIGO;
    }
    
    public void setDisplayOrder(String dISPLAYORDER){
        this.dISPLAYORDER = dISPLAYORDER;
    }
    
    public void setRegionCd(String rEGIONCD){
        this.rEGIONCD = rEGIONCD;
    }
    
    public void setRouteId(String rOUTEID){
        this.rOUTEID = rOUTEID;
    }
    
    public void setTimeDown(String tIMEDOWN){
        this.tIMEDOWN = tIMEDOWN;
    }
    
    public void setTimeTerm(String tIMETERM){
        this.tIMETERM = tIMETERM;
    }
    
    public void setTimeUp(String tIMEUP){
        this.tIMEUP = tIMEUP;
    }
    
    public void setWeekDay(String wEEKDAY){
        this.wEEKDAY = wEEKDAY;
    }
}

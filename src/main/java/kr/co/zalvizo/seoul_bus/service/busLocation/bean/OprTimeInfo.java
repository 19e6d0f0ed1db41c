/*
 * Gson bean for one "oprtime" row. Every JSON key maps to a String field with no parsing or
 * checks, and the getters and setters give the upper-case keys camel-case names.
 */
package kr.co.zalvizo.seoul_bus.service.busLocation.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OprTimeInfo {
    
    @Expose
    @SerializedName("BIGO")
    private String bIGO;
    @Expose
    @SerializedName("DISPLAY_ORDER")
    private String dISPLAYORDER;
    @Expose
    @SerializedName("REGION_CD")
    private String rEGIONCD;
    @Expose
    @SerializedName("ROUTE_ID")
    private String rOUTEID;
    @Expose
    @SerializedName("TIME_DOWN")
    private String tIMEDOWN;
    @Expose
    @SerializedName("TIME_TERM")
    private String tIMETERM;
    @Expose
    @SerializedName("TIME_UP")
    private String tIMEUP;
    @Expose
    @SerializedName("WEEK_DAY")
    private String wEEKDAY;
    
    
    /**
     * Each getter returns the raw string, or null when the key was missing from the JSON.
     */
    public String getBigo(){
        return bIGO;
    }
    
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
    
    /**
     * Setters store values as given, with no format checks.
     */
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

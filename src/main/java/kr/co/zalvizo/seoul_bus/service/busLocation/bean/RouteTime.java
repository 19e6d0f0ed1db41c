/*
 * Gson bean for one route's times. Each field maps one upper-case JSON key to a String with no
 * parsing: three *_TERM values for DAY, SAT and SUN, and first and last times for each day type,
 * prefixed S_ and E_. Unlike OprTimeInfo, the getters and setters keep the upper-case key names,
 * so the key spelling shows in the accessor names.
 */
package kr.co.zalvizo.seoul_bus.service.busLocation.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RouteTime {
    
    @Expose
    @SerializedName("DAY_TERM")
    private String dAYTERM;
    /**
     * The key keeps the spelling E_DAY_FIRSTTME, without an I, and the getter and setter follow
     * it, so the JSON must use exactly that key to fill the field.
     */
    @Expose
    @SerializedName("E_DAY_FIRSTTME")
    private String eDAYFIRSTTME;
    @Expose
    @SerializedName("E_DAY_LASTTIME")
    private String eDAYLASTTIME;
    @Expose
    @SerializedName("E_SAT_FIRSTTIME")
    private String eSATFIRSTTIME;
    @Expose
    @SerializedName("E_SAT_LASTTIME")
    private String eSATLASTTIME;
    @Expose
    @SerializedName("E_SUN_FIRSTTIME")
    private String eSUNFIRSTTIME;
    @Expose
    @SerializedName("E_SUN_LASTTIME")
    private String eSUNLASTTIME;
    /**
     * REGION_CD and ROUTE_ID use the same keys as in OprTimeInfo, but here they are reached
     * through getREGIONCD and getROUTEID.
     */
    @Expose
    @SerializedName("REGION_CD")
    private String rEGIONCD;
    @Expose
    @SerializedName("ROUTE_ID")
    private String rOUTEID;
    @Expose
    @SerializedName("SAT_TERM")
    private String sATTERM;
    @Expose
    @SerializedName("S_DAY_FIRSTTIME")
    private String sDAYFIRSTTIME;
    @Expose
    @SerializedName("S_DAY_LASTTIME")
    private String sDAYLASTTIME;
    @Expose
    @SerializedName("S_SAT_FIRSTTIME")
    private String sSATFIRSTTIME;
    @Expose
    @SerializedName("S_SAT_LASTTIME")
    private String sSATLASTTIME;
    @Expose
    @SerializedName("S_SUN_FIRSTTIME")
    private String sSUNFIRSTTIME;
    @Expose
    @SerializedName("S_SUN_LASTTIME")
    private String sSUNLASTTIME;
    @Expose
    @SerializedName("SUN_TERM")
    private String sUNTERM;
    
    
    /**
     * Each getter returns the raw string as received, or null when the key was missing.
     */
    public String getDAYTERM(){
        return dAYTERM;
    }
    
    public String getEDAYFIRSTTME(){
        return eDAYFIRSTTME;
    }
    
    public String getEDAYLASTTIME(){
        return eDAYLASTTIME;
    }
    
    public String getESATFIRSTTIME(){
        return eSATFIRSTTIME;
    }
    
    public String getESATLASTTIME(){
        return eSATLASTTIME;
    }
    
    public String getESUNFIRSTTIME(){
        return eSUNFIRSTTIME;
    }
    
    public String getESUNLASTTIME(){
        return eSUNLASTTIME;
    }
    
    public String getREGIONCD(){
        return rEGIONCD;
    }
    
    public String getROUTEID(){
        return rOUTEID;
    }
    
    public String getSATTERM(){
        return sATTERM;
    }
    
    public String getSDAYFIRSTTIME(){
        return sDAYFIRSTTIME;
    }
    
    public String getSDAYLASTTIME(){
        return sDAYLASTTIME;
    }
    
    public String getSSATFIRSTTIME(){
        return sSATFIRSTTIME;
    }
    
    public String getSSATLASTTIME(){
        return sSATLASTTIME;
    }
    
    public String getSSUNFIRSTTIME(){
        return sSUNFIRSTTIME;
    }
    
    public String getSSUNLASTTIME(){
        return sSUNLASTTIME;
    }
    
    public String getSUNTERM(){
        return sUNTERM;
    }
    
    /**
     * Setters store values unchanged, with no check on format or range.
     */
    public void setDAYTERM(String dAYTERM){
        this.dAYTERM = dAYTERM;
    }
    
    public void setEDAYFIRSTTME(String eDAYFIRSTTME){
        this.eDAYFIRSTTME = eDAYFIRSTTME;
    }
    
    public void setEDAYLASTTIME(String eDAYLASTTIME){
        this.eDAYLASTTIME = eDAYLASTTIME;
    }
    
    public void setESATFIRSTTIME(String eSATFIRSTTIME){
        this.eSATFIRSTTIME = eSATFIRSTTIME;
    }
    
    public void setESATLASTTIME(String eSATLASTTIME){
        this.eSATLASTTIME = eSATLASTTIME;
    }
    
    public void setESUNFIRSTTIME(String eSUNFIRSTTIME){
        this.eSUNFIRSTTIME = eSUNFIRSTTIME;
    }
    
    public void setESUNLASTTIME(String eSUNLASTTIME){
        this.eSUNLASTTIME = eSUNLASTTIME;
    }
    
    public void setREGIONCD(String rEGIONCD){
        this.rEGIONCD = rEGIONCD;
    }
    
    public void setROUTEID(String rOUTEID){
        this.rOUTEID = rOUTEID;
    }
    
    public void setSATTERM(String sATTERM){
        this.sATTERM = sATTERM;
    }
    
    public void setSDAYFIRSTTIME(String sDAYFIRSTTIME){
        this.sDAYFIRSTTIME = sDAYFIRSTTIME;
    }
    
    public void setSDAYLASTTIME(String sDAYLASTTIME){
        this.sDAYLASTTIME = sDAYLASTTIME;
    }
    
    public void setSSATFIRSTTIME(String sSATFIRSTTIME){
        this.sSATFIRSTTIME = sSATFIRSTTIME;
    }
    
    public void setSSATLASTTIME(String sSATLASTTIME){
        this.sSATLASTTIME = sSATLASTTIME;
    }
    
    public void setSSUNFIRSTTIME(String sSUNFIRSTTIME){
        this.sSUNFIRSTTIME = sSUNFIRSTTIME;
    }
    
    public void setSSUNLASTTIME(String sSUNLASTTIME){
        this.sSUNLASTTIME = sSUNLASTTIME;
    }
    
    public void setSUNTERM(String sUNTERM){
        this.sUNTERM = sUNTERM;
    }
}

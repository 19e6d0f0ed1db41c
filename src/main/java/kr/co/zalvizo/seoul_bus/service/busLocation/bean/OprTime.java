/*
 * Gson target that holds the list under the JSON key "oprtime"; it stays null until it is
 * deserialised or set.
 */
package kr.co.zalvizo.seoul_bus.service.busLocation.bean;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OprTime {
    
    @Expose
    @SerializedName("oprtime")
    private ArrayList<OprTimeInfo> oprtime = null;
    
    public ArrayList<OprTimeInfo> getOprtimeInfo () {
        return this.oprtime;
    }
    
    public void setOprtimeInfo (ArrayList<OprTimeInfo> oprtime) {
        this.oprtime = oprtime;
    }
}

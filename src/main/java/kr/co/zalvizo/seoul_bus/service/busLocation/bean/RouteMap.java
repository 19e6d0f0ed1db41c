/*
 * Gson target that holds the list under the JSON key "routemap_info"; it stays null when that key
 * is missing or before the setter is called.
 */
package kr.co.zalvizo.seoul_bus.service.busLocation.bean;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RouteMap {
    
    @Expose
    @SerializedName("routemap_info")
    private ArrayList<RoutemapInfo> routemapInfo = null;
    
    /**
     * Returns the stored list itself, so changes to it show up in this object.
     */
    public ArrayList<RoutemapInfo> getRoutemapInfo () {
        return this.routemapInfo;
    }
    
    public void setRoutemapInfo (ArrayList<RoutemapInfo> routemapInfo) {
        this.routemapInfo = routemapInfo;
    }
}

package kr.co.zalvizo.seoul_bus.service.busLocation.bean;

import java.util.ArrayList;

import t6.a_2;
import t6.c_2;

/**
 * Holds the list under the "routemap_info" key; it stays null, not empty, until set.
 */
public class RouteMap {
    
    @a_2
    @c_2("routemap_info")
    private ArrayList<RoutemapInfo> routemapInfo = null;
    
    public ArrayList<RoutemapInfo> getRoutemapInfo () {
        return this.routemapInfo;
    }
    
    public void setRoutemapInfo (ArrayList<RoutemapInfo> routemapInfo) {
        this.routemapInfo = routemapInfo;
    }
}

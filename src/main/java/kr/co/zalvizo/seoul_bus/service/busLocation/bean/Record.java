/*
 * Bean of two boxed Integer ids; each is null until set, so unboxing one that was never set throws
 * NullPointerException.
 */
package kr.co.zalvizo.seoul_bus.service.busLocation.bean;

public class Record {
    
    private Integer bnodeId;
    private Integer routeId;
    
    
    public Integer getBnodeId(){
        return bnodeId;
    }
    
    public Integer getRouteId(){
        return routeId;
    }
    
    public void setBnodeId(Integer bnodeId){
        this.bnodeId = bnodeId;
    }
    
    public void setRouteId(Integer routeId){
        this.routeId = routeId;
    }
}

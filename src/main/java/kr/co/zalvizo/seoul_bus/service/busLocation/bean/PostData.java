/*
 * Plain bean with no Gson annotations, so any JSON mapping uses the field names as written. The
 * int fields default to 0, while paging is a boxed Boolean and stays null until it is set.
 */
package kr.co.zalvizo.seoul_bus.service.busLocation.bean;

public class PostData {
    
    private int brtClass;
    private String brtId;
    private String brtNo;
    private String bttDirection;
    private int dywkVal;
    private String methodName;
    /**
     * A boxed Boolean, so callers must handle null before unboxing it.
     */
    private Boolean paging;
    private String serviceName;
    
    
    public int getBrtClass(){
        return brtClass;
    }
    
    public String getBrtId(){
        return brtId;
    }
    
    public String getBrtNo(){
        return brtNo;
    }
    
    public String getBttDirection(){
        return bttDirection;
    }
    
    /**
     * Returns 0 when it was never set.
     */
    public int getDywkVal(){
        return dywkVal;
    }
    
    public String getMethodName(){
        return methodName;
    }
    
    public Boolean getPaging(){
        return paging;
    }
    
    public String getServiceName(){
        return serviceName;
    }
    
    public void setBrtClass(int brtClass){
        this.brtClass = brtClass;
    }
    
    public void setBrtId(String brtId){
        this.brtId = brtId;
    }
    
    public void setBrtNo(String brtNo){
        this.brtNo = brtNo;
    }
    
    public void setBttDirection(String bttDirection){
        this.bttDirection = bttDirection;
    }
    
    public void setDywkVal(int dywkVal){
        this.dywkVal = dywkVal;
    }
    
    public void setMethodName(String methodName){
        this.methodName = methodName;
    }
    
    public void setPaging(Boolean paging){
        this.paging = paging;
    }
    
    public void setServiceName(String serviceName){
        this.serviceName = serviceName;
    }
}

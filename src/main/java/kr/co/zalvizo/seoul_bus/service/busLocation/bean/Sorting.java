/*
 * Mutable pair of a column string and an order string, with no checks; both start null.
 */
package kr.co.zalvizo.seoul_bus.service.busLocation.bean;

public class Sorting {

    private String column;
    private String order;

    public String getColumn() {return column;}
    public String getOrder() {return order;}
    public void setColumn(String column) {this.column = column;}
    public void setOrder(String order) {this.order = order;}
}

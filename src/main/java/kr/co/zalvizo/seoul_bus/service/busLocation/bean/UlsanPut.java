/*
 * Groups a PostData, a Record and a list of Sorting values behind plain getters and setters; the
 * sorting list stays null unless it is set.
 */
package kr.co.zalvizo.seoul_bus.service.busLocation.bean;

import java.util.List;

public class UlsanPut {

    private PostData postData;
    private Record record;
    private List<Sorting> sorting = null;

    public PostData getPostData() {return postData;}
    public Record getRecord() {return record;}
    public List<Sorting> getSorting() {return sorting;}
    public void setPostData(PostData postData) {this.postData = postData;}
    public void setRecord(Record record) {this.record = record;}
    public void setSorting(List<Sorting> sorting) {this.sorting = sorting;}
}

/*
 * Gson model for one notice: each field is read from the JSON key named in its SerializedName, and
 * Expose marks it for Gson instances set to use only exposed fields. Only selected can be changed,
 * and it serves as the "Y"-or-empty open flag used by the list screens.
 */
package app.region;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NoticeItem {


    @SerializedName("NOTICE_ID")
    @Expose
    private String noticeId;

    @SerializedName("TITLE")
    @Expose
    private String title;

    @SerializedName("CONTENT")
    @Expose
    private String content;

    @SerializedName("REG_DATE")
    @Expose
    private String regDate;

    /**
     * Left null when the JSON has no such key; readers pass it through emptyIfNull before
     * comparing it.
     */
    @SerializedName("SELECTED")
    @Expose
    private String selected;

    public String getNoticeId() {
        return noticeId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getRegDate() { return regDate; }

    public String getSelected() { return selected; }

    public void setSelected(String selected) { this.selected = selected; }
}

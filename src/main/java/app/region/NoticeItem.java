package app.region;

/**
 * One notice as received from the server. Only selected can change after that.
 */
public class NoticeItem {


    @t6.c_2("NOTICE_ID")
    @t6.a_2
    private String noticeId;

    @t6.c_2("TITLE")
    @t6.a_2
    private String title;

    @t6.c_2("CONTENT")
    @t6.a_2
    private String content;

    @t6.c_2("REG_DATE")
    @t6.a_2
    private String regDate;

    /**
     * Holds "Y" for the single expanded notice; any other value, null included, means collapsed.
     */
    @t6.c_2("SELECTED")
    @t6.a_2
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

package app.region;

import java.util.ArrayList;

public class NoticeResponse {

    @t6.c_2("notice")
    @t6.a_2
    private ArrayList<NoticeItem> notices = null;

    public ArrayList<NoticeItem> getNotices() {
        return notices;
    }
}

/*
 * Gson model for the body of the notice request: the array under the "notice" key becomes notices,
 * which stays null when the key is missing.
 */
package app.region;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NoticeResponse {

    @SerializedName("notice")
    @Expose
    private ArrayList<NoticeItem> notices = null;

    public ArrayList<NoticeItem> getNotices() {
        return notices;
    }
}

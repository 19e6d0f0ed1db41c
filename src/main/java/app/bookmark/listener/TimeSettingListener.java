package app.bookmark.listener;

import app.bookmark.model.Bookmark;

/** Result of TimeSettingDialog: the show-time window of a bookmark. */
public interface TimeSettingListener {
    void onTimeRangeSet(Bookmark bookmark, int position, String startTime, String endTime);
}

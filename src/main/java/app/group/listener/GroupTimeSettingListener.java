/*
 * Hands back a group, its row position and the chosen start and end times.
 */
package app.group.listener;

import app.bookmark.model.BookmarkEntry;

/** Result of GroupTimeSettingDialog. */
public interface GroupTimeSettingListener {
    void onTimeRangeSet(BookmarkEntry group, int position, String startTime, String endTime);
}

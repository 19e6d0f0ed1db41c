/*
 * Delivers edited memo text for a bookmark at a list position.
 */
package app.bookmark.listener;

import app.bookmark.model.Bookmark;

/** Result of MemoSettingDialog. */
public interface MemoSettingListener {
    void onMemoChanged(Bookmark bookmark, int position, String memo);
}

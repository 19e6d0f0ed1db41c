/*
 * Delivers the icon chosen for a bookmark at a list position.
 */
package app.bookmark.listener;

import app.bookmark.model.Bookmark;

/** Result of IconSettingDialog. */
public interface IconSettingListener {
    void onIconSelected(Bookmark bookmark, int position, String iconName);
}

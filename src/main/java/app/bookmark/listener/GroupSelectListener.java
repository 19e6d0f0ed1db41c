package app.bookmark.listener;

import app.bookmark.model.BookmarkEntry;

/** Result of GroupSelectDialog: the target group. */
public interface GroupSelectListener {
    void onGroupSelected(BookmarkEntry group);
}

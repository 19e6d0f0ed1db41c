/*
 * Hands back the edited group, its row position and the entered name.
 */
package app.group.listener;

import app.bookmark.model.BookmarkEntry;

/** Result of GroupEditDialog. */
public interface GroupEditListener {
    void onGroupEdit(BookmarkEntry group, int position, String name);
}

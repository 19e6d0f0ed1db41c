/*
 * Holds the group editor's rows by reference and removes or reorders them by position; setItems
 * swaps the whole backing list.
 */
package app.group;

import java.util.ArrayList;

import app.bookmark.model.BookmarkEntry;

/** The group editor's rows. */
public class BookmarkGroupList {
    private ArrayList<BookmarkEntry> items;

    public BookmarkGroupList(ArrayList<BookmarkEntry> items) { this.items = items; }

    public int size() { return items.size(); }

    public BookmarkEntry getItem(int position) { return items.get(position); }

    public void setItems(ArrayList<BookmarkEntry> items) { this.items = items; }

    public void removeItem(int position) { items.remove(position); }

    public void move(int fromPosition, int toPosition) {
        // Remove, then insert: moving 1 to 3 in [A,B,C,D] gives [A,C,D,B].
        if (fromPosition != toPosition) items.add(toPosition, items.remove(fromPosition));
    }
}

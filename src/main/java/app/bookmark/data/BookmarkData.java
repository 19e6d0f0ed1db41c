package app.bookmark.data;

import java.util.ArrayList;

import app.bookmark.model.Bookmark;

/** The editor's rows: the list it wraps is the one the editor refills. */
public class BookmarkData {
    private ArrayList<Bookmark> items;

    public BookmarkData(ArrayList<Bookmark> items) { this.items = items; }

    public int size() { return items.size(); }

    public Bookmark getItem(int position) { return items.get(position); }

    public void setItems(ArrayList<Bookmark> items) { this.items = items; }

    public void move(int fromPosition, int toPosition) {
        if (fromPosition != toPosition) items.add(toPosition, items.remove(fromPosition));
    }
}

package app.bookmark.listener;

/** A page of the bookmark home, refreshed by its host. */
public interface BookmarkPageFragment {
    void refresh();

    void restartLoadersIfIdle();
}

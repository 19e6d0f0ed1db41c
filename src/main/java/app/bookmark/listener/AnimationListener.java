package app.bookmark.listener;

/** A bookmark page tells its host "START" or "END" of a round of arrival requests. */
public interface AnimationListener {
    void onRefreshState(String status);
}

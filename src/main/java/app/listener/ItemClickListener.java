package app.listener;

/** A tap on a list row, by its position in the wrapped adapter. */
public interface ItemClickListener {
    void onItemClick(int position);
}

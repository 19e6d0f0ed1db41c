package app.group.listener;

/** Result of GroupDeleteDialog: the group id and the delete mode (the checked radio button's tag). */
public interface GroupDeleteListener {
    void onGroupDelete(String groupId, String deleteMode, int position);
}

package app.group.listener;

/** Result of NewGroupDialog. */
public interface NewGroupListener {
    void onGroupNameEntered(String name);
}

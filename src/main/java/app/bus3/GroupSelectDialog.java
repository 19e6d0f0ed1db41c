/*
 * Shows a dimmed, fixed-size dialog that lists the bookmark groups read from BusDatabase in a
 * RecyclerView and reports the chosen group through GroupSelectListener. The constructor opens the
 * database and stores the window size and the initial selection. onCreate runs when the dialog is
 * first shown: it loads the groups, builds the GroupListAdapter with the current group id and
 * position, and wires both buttons. Apply reads the adapter's selected row, hands that group to
 * the listener and closes, while cancel only closes. setListener must be called before apply is
 * tapped.
 */
package app.bus3;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.bookmark.db.BusDatabase;
import app.bus.adapter.GroupListAdapter;
import androidx.appcompat.app.AppCompatActivity;
import app.bookmark.model.BookmarkEntry;
import app.bookmark.listener.GroupSelectListener;
import kr.co.zalvizo.seoul_bus.R;

public class GroupSelectDialog extends Dialog implements View.OnClickListener  {
    /**
     * onCreate replaces this list with the database result. applySelection indexes into the same
     * list, so it must stay the list the adapter was built with.
     */
    public ArrayList<BookmarkEntry> groups = new ArrayList<BookmarkEntry>();
    public int width;
    public int height;
    public int selectedPosition;
    public String currentGroupId;
    public Context context;
    public GroupListAdapter groupAdapter;
    public LinearLayout cancelButton;
    public LinearLayout applyButton;
    public AppCompatActivity activity;
    public BusDatabase groupDb;
    public RecyclerView groupList;
    public GroupSelectListener listener;

    public GroupSelectDialog(Context context, int width, int height, String currentGroupId, int selectedPosition) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.context = context;
        // The context must be an AppCompatActivity. Any other Context fails here with a ClassCastException.
        this.activity = (AppCompatActivity)context;
        this.width = width;
        this.height = height;
        this.currentGroupId = currentGroupId;
        this.selectedPosition = selectedPosition;

        groupDb = new BusDatabase(activity);
    }

    public void setListener(GroupSelectListener groupSelectListener) {
        listener = groupSelectListener;
    }

    public void applySelection() {
        int position = groupAdapter.getSelectedPosition();
        // The adapter's position must be a valid index into groups. A negative or out-of-range
        // value makes ArrayList.get throw before the listener is called or the dialog closes.
        listener.onGroupSelected(groups.get(position));
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.gld_cancel:
                dismiss();
                break;
            case R.id.gld_apply:
                applySelection();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new LayoutParams replaces the window attributes, so width and height apply exactly as
        // passed. FLAG_DIM_BEHIND with dimAmount 0.5 darkens the screen behind the dialog by half.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.width = width;
        lpWindow.height = height;
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;
        getWindow().setAttributes(lpWindow);

        this.setContentView(R.layout.group_list_dlg);

        groups = groupDb.getBookmarkGroups("");

        groupList = (RecyclerView) findViewById(R.id.gld_recyclerView);
        groupAdapter = new GroupListAdapter(activity, groups, currentGroupId, selectedPosition);

        groupList.setAdapter(groupAdapter);
        groupList.setHasFixedSize(true);
        groupList.setLayoutManager(new LinearLayoutManager(activity));

        cancelButton = (LinearLayout) findViewById(R.id.gld_cancel);
        applyButton = (LinearLayout) findViewById(R.id.gld_apply);

        cancelButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
    }
}

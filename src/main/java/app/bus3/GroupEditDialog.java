/*
 * Renames a bookmark group in a dimmed dialog pinned near the top of the screen at yOffset.
 * onCreate fills the text field with the current name; the apply button and the keyboard's Done
 * action both go through saveGroup, which passes the group, its position and the new name to the
 * GroupEditListener and closes. The clear icon only empties the field. setListener must be called
 * before a save, and show relies on onCreate having created nameInput.
 */
package app.bus3;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.bookmark.model.BookmarkEntry;
import app.group.listener.GroupEditListener;

import androidx.appcompat.app.AppCompatActivity;

import kr.co.zalvizo.seoul_bus.R;

public class GroupEditDialog extends Dialog implements View.OnClickListener {
    public Context context;
    public int width;
    /**
     * Static, so it holds the last name read by saveGroup and is shared by all instances of this
     * dialog.
     */
    public static String groupName = "";
    public BookmarkEntry group;
    public int position;
    public LinearLayout applyButton;
    public LinearLayout cancelButton;
    public TextView titleView;
    public ImageView clearButton;
    public EditText nameInput;
    public GroupEditListener listener;
    public int yOffset;
    public AppCompatActivity activity;

    public GroupEditDialog(Context context, int width, int yOffset, BookmarkEntry group, int position) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        activity = (AppCompatActivity)context;
        this.width = width;
        this.yOffset = yOffset;
        this.group = group;
        this.position = position;
    }

    /**
     * The text is not trimmed: two spaces have length 2 and are accepted, while an empty field
     * shows a toast and keeps the dialog open.
     */
    public void saveGroup() {
        groupName = nameInput.getText().toString();
        if (groupName.length() > 0) {
            listener.onGroupEdit(group, position, groupName);
            this.dismiss();
        } else {
            Toast.makeText(context, "그룹명을 입력해주세요.", Toast.LENGTH_SHORT).show();
        }
    }

    public void setListener(GroupEditListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ged_apply: {
                saveGroup();
                break;
            }
            case R.id.ged_cancel: {
                this.dismiss();
                break;
            }
            case R.id.ged_edit_memo_clear: {
                nameInput.setText("");
                break;
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // super.show runs onCreate on first display, which assigns nameInput; requesting focus
        // before that would find it null.
        nameInput.requestFocus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.width = width;
        lpWindow.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;
        lpWindow.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lpWindow.y = yOffset;
        this.getWindow().setAttributes(lpWindow);
        this.setContentView(R.layout.group_edit_dlg);
        // The keyboard is requested visible with the window resized around it, matching the focus
        // given in show.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        titleView = (TextView) findViewById(R.id.ged_title);
        titleView.setText(group.getName());
        nameInput = (EditText) findViewById(R.id.ged_groupname);
        cancelButton = (LinearLayout) findViewById(R.id.ged_cancel);
        applyButton = (LinearLayout) findViewById(R.id.ged_apply);
        clearButton = (ImageView) findViewById(R.id.ged_edit_memo_clear);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        // Starts from the current name; saving it unchanged still passes saveGroup's length check.
        nameInput.setText(group.getName());
        nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action saves and is consumed with true; other actions return false
                // for default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    saveGroup();
                    return true;
                }
                return false;
            }
        });
    }
}

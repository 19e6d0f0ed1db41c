/*
 * Asks how to delete one bookmark group, in a dimmed dialog pinned near the top of the screen at
 * yOffset. The layout's radio buttons carry String tags; on apply, the tag of the checked one is
 * sent with the group id and the list position to the GroupDeleteListener, and the dialog closes.
 * setListener must be called before apply is pressed, and the views exist only after onCreate has
 * run.
 */
package app.bus3;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.bookmark.model.BookmarkEntry;
import app.group.listener.GroupDeleteListener;
import app.util.AppLogger;

import androidx.appcompat.app.AppCompatActivity;

import kr.co.zalvizo.seoul_bus.R;

public class GroupDeleteDialog extends Dialog implements View.OnClickListener {
    public Context context;
    public GroupDeleteListener listener;
    public int width;
    public int position;
    public BookmarkEntry group;
    public AppCompatActivity activity;
    public LinearLayout cancelButton;
    public RadioGroup radioGroup;
    public TextView titleView;
    public LinearLayout applyButton;
    public int yOffset;

    /**
     * context must be an AppCompatActivity, otherwise the cast throws. position is passed to the listener
     * unchanged.
     */
    public GroupDeleteDialog(Context context, int width, int yOffset, BookmarkEntry group, int position) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        activity = (AppCompatActivity)context;
        this.width = width;
        this.yOffset = yOffset;
        this.group = group;
        this.position = position;
    }

    /**
     * A radio button must be checked: with none, getCheckedRadioButtonId gives -1 and no button is
     * found. The checked button's tag is cast to String, so it must hold a String.
     */
    public void deleteGroup() {
        int selectId = radioGroup.getCheckedRadioButtonId();
        RadioButton radioButton = (RadioButton) findViewById(selectId);
        String delete_gubn = (String) radioButton.getTag();
        AppLogger.logDebug("groupgtest", "delete_gubn=" + delete_gubn);
        listener.onGroupDelete(group.getGroupId(), delete_gubn, position);
        // Dismissed only after the listener returns, so an exception from the listener leaves the
        // dialog open.
        this.dismiss();
    }

    public void setListener(GroupDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Apply hands the choice to the listener; cancel closes without calling it.
        switch (v.getId()) {
            case R.id.gdd_apply: {
                deleteGroup();
                break;
            }
            case R.id.gdd_cancel: {
                this.dismiss();
                break;
            }
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.width = width;
        // Width comes from the caller, height follows the content, and y is measured from the top
        // edge because gravity is TOP.
        lpWindow.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;
        lpWindow.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lpWindow.y = yOffset;

        this.getWindow().setAttributes(lpWindow);
        this.setContentView(R.layout.group_delete_dlg);
        // Asks for the soft keyboard to show and for the window to resize around it.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        titleView = (TextView) findViewById(R.id.gdd_title);
        titleView.setText(group.getName());
        cancelButton = (LinearLayout) findViewById(R.id.gdd_cancel);
        applyButton = (LinearLayout) findViewById(R.id.gdd_apply);
        cancelButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.gdd_radio_group);
    }
}

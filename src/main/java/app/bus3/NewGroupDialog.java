/*
 * Asks for a new group name in a dimmed dialog placed near the top of the screen and passes a
 * non-empty name to NewGroupListener. onCreate positions the window, keeps the keyboard open, sets
 * the fixed title and wires the buttons. The apply button and the keyboard's Done action both go
 * through applyGroupName. The clear icon empties the field, and cancel closes without reporting.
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

import app.bookmark.db.BusDatabase;
import androidx.appcompat.app.AppCompatActivity;
import app.group.listener.NewGroupListener;
import kr.co.zalvizo.seoul_bus.R;

public class NewGroupDialog extends Dialog implements View.OnClickListener {
    public int width;
    public int yOffset;
    public Context context;
    public LinearLayout cancelButton;
    public LinearLayout applyButton;
    public AppCompatActivity activity;
    public TextView titleView;
    public EditText groupNameInput;
    public ImageView clearButton;
    public BusDatabase groupDb;
    public NewGroupListener listener;
    /**
     * Because it is static, this keeps the last name read by any instance, including a rejected
     * empty one.
     */
    public static String groupName = "";

    public NewGroupDialog(Context context, int width, int yOffset) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.context = context;
        // The context must be an AppCompatActivity; any other Context throws ClassCastException
        // here.
        this.activity = (AppCompatActivity)context;
        this.width = width;
        this.yOffset = yOffset;

        groupDb = new BusDatabase(activity);
    }

    public void setListener(NewGroupListener newGroupListener) {
        listener = newGroupListener;
    }

    public void applyGroupName() {
        groupName = groupNameInput.getText().toString();

        // Only a zero-length name is refused. The text is not trimmed, so a name of only spaces
        // passes. A refused name shows a toast and leaves the dialog open for another try.
        if(groupName.length() > 0){
            listener.onGroupNameEntered(groupName);
            dismiss();
        } else {
            Toast.makeText(context, "그룹명을 입력해주세요.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.gnd_cancel:
                dismiss();
                break;
            case R.id.gnd_apply:
                applyGroupName();
                break;
            case R.id.gnd_edit_memo_clear:
                groupNameInput.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.width = width;
        lpWindow.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;
        lpWindow.gravity = (Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // With TOP gravity, y counts down from the top edge in pixels, and the height wraps the
        // content.
        lpWindow.y = yOffset;
        getWindow().setAttributes(lpWindow);

        this.setContentView(R.layout.group_new_dlg);
        // The keyboard is forced visible and the window resizes above it, so the input and buttons
        // stay reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        titleView = (TextView) findViewById(R.id.gnd_title);
        titleView.setText(R.string.bookmark_new_group);

        groupNameInput = (EditText) findViewById(R.id.gnd_groupname);
        cancelButton = (LinearLayout) findViewById(R.id.gnd_cancel);
        applyButton = (LinearLayout) findViewById(R.id.gnd_apply);

        clearButton = (ImageView) findViewById(R.id.gnd_edit_memo_clear);

        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);

        groupNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done submits the same way as the apply button; returning true marks it handled,
                // and every other action is left to the platform.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    applyGroupName();
                    return true;
                }

                return false;
            }
        });
    }

    @Override
    public void show() {
        // The first show triggers onCreate, which binds groupNameInput, so focus can only be
        // requested after super.show.
        super.show();
        groupNameInput.requestFocus();
    }
}
